/*
 * Defines the Room row kept in the user_product table, holding a product's identifiers,
 * descriptive metadata, download flag, bounding box and timestamps. Only appProductId and title
 * have no defaults, so every caller must pass them. The id default of 0 lets Room assign the key
 * on insert.
 */
package com.welrivio.core.data.local.userproduct

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Calendar
import java.util.Date

@Entity(tableName = "user_product")
data class UserProduct(
        @PrimaryKey(autoGenerate = true)
        val id: Long = 0,

        val eaId: Long? = 0,

        val appProductId: String,

        val title: String,

        val appContentId: String = "",

        val description: String? = "",

        val year: Int = 0,

        val isbn: String = "",

        val numberOfTracks: Int = 0,

        val numberOfPOIs: Int = 0,

        val bookType: BookType = BookType.MMCity,

        val isDebug: Boolean = false,

        val isDownloaded: Boolean = false,

        @ColumnInfo(name = "min_lat")
        val minLatitude: Double = 0.0,

        @ColumnInfo(name = "max_lat")
        val maxLatitude: Double = 0.0,

        @ColumnInfo(name = "min_lon")
        val minLongitude: Double = 0.0,

        @ColumnInfo(name = "max_lon")
        val maxLongitude: Double = 0.0,

        val shopUrl: String = "",

        val productType: ProductType = ProductType.APP,

        val creationDate: Date = Calendar.getInstance().time,

        val lastOpenedDate: Date = Calendar.getInstance().time
) {
        /**
         * Centre of the stored latitude range, worked out once on first read. For example, min
         * 48.0 and max 49.0 give 48.5, while the zero defaults give 0.0.
         */
        val latitude: Double by lazy { (minLatitude + maxLatitude) / 2 }

        /**
         * The longitude centre follows the same midpoint rule, so it is only meaningful once both
         * bounds have been set.
         */
        val longitude: Double by lazy { (minLongitude + maxLongitude) / 2 }
}
