/*
 * Carries one stored user product: catalogue and content identifiers, descriptive text, track and
 * point counts, a latitude and longitude bounding box, debug and download flags, its ProductType
 * and BookType, and creation and last-opened dates.
 */
package app.data.userproduct

import com.welrivio.core.data.local.userproduct.BookType
import com.welrivio.core.data.local.userproduct.ProductType
import java.util.Date

/**
 * One row of the userProduct table; id is set after construction.
 */
data class UserProductEntity(
    val eaId: Long?,
    val appProductId: String,
    val title: String,
    val appContentId: String,
    val description: String?,
    val year: Int,
    val isbn: String,
    val numberOfTracks: Int,
    val numberOfPOIs: Int,
    val bookType: BookType,
    val isDebug: Boolean,
    val isDownloaded: Boolean,
    val minLatitude: Double,
    val maxLatitude: Double,
    val minLongitude: Double,
    val maxLongitude: Double,
    val shopUrl: String,
    val productType: ProductType,
    val creationDate: Date,
    val lastOpenedDate: Date
) {
    /**
     * Declared in the body, so it takes no part in equals, hashCode, toString or copy; a copy
     * starts at 0, and two rows that differ only by id compare equal.
     */
    var id: Long = 0
}
