package app.data.userproduct

import com.welrivio.core.data.local.userproduct.BookType
import com.welrivio.core.data.local.userproduct.ProductType

/**
 * Stores BookType by its type text; reading goes through BookType.parse.
 */
class BookTypeConverter {
    fun toName(type: BookType?): String? = type?.type

    fun parse(value: String?): BookType? = value?.let { BookType.parse(it) }
}

/**
 * Stores ProductType by enum name.
 */
class ProductTypeConverter {
    fun toName(type: ProductType?): String? = type?.name

    fun parse(value: String?): ProductType? = value?.let { ProductType.valueOf(it) }
}
