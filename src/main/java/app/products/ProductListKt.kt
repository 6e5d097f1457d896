/*
 * Splits products by opening recency: takeRecentlyOpened gives up to max products, newest-opened
 * first, and topRemainingByTitle gives the rest, sorted by title.
 */
package app.products

import com.welrivio.core.application.products.UserProductDto
import kotlin.math.min

fun List<UserProductDto>.takeRecentlyOpened(max: Int): List<UserProductDto> {
    // Only products with a nonzero lastOpened time count, so with max 5 and two opened products,
    // take is 2.
    val take = min(max, count { product -> product.lastOpened.time != 0L })
    val sortedByDate = this
        .sortedWith( Comparator { lhs, rhs -> compareValues(rhs.lastOpened, lhs.lastOpened) })
        .take(take)
    return sortedByDate.toMutableList()
}

fun List<UserProductDto>.topRemainingByTitle(max: Int): List<UserProductDto> {
    val take = min(max, count { product -> product.lastOpened.time != 0L })
    return this
        .sortedWith(Comparator { lhs, rhs -> compareValues(rhs.lastOpened, lhs.lastOpened) })
        .drop(take)
        .sortedWith(Comparator { lhs, rhs -> compareValues(lhs.title, rhs.title) })
        .toMutableList()
}
