package app.userproduct

import com.welrivio.core.data.local.userproduct.ProductType
import com.welrivio.core.data.local.userproduct.UserProduct
import io.reactivex.Completable as b_2
import io.reactivex.Flowable as h_2
import io.reactivex.Single as w_2
import java.util.Date

internal interface UserProductDao {

    fun getUserProduct(id: Long) : UserProduct?

    fun observeProductsByType(type: ProductType) : h_2<List<UserProduct>>

    fun listProducts(all: Boolean) : List<UserProduct>

    fun listProductsByType(type: ProductType) : List<UserProduct>

    fun observeProduct(id: Long) : h_2<UserProduct>

    fun clearProducts()

    fun updateProduct(product: UserProduct)

    /**
     * Returns a Long; getUserProduct and observeProduct look products up by a Long id.
     */
    fun insertProduct(product: UserProduct): Long

    fun deleteProduct(product: UserProduct)

    /**
     * Accepts a null date; the result is returned as b_2.
     */
    fun setValidUntil(id: Long, date: Date?) : b_2

    fun insertProductAsync(product: UserProduct): w_2<Long>
}
