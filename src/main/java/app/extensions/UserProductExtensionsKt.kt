/*
 * Builds localized labels for a user product from its book type and year.
 */
package app.extensions

import android.content.Context
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.userproduct.BookType
import mmv.mmtravel.R

/**
 * The when has no else branch, so each BookType value needs its own branch here.
 */
fun UserProductDto.bookTypeLabel(context: Context): String = when (bookType) {
    BookType.WelriVio -> context.getString(R.string.book_type_travel)
    BookType.MMCity   -> context.getString(R.string.book_type_city)
    BookType.MMHike   -> context.getString(R.string.book_type_hike)
}

/**
 * Joins the type label and year with a middle-dot separator.
 */
fun UserProductDto.bookTypeAndYear(context: Context): String = "${bookTypeLabel(context)} · $year"
