/*
 * Describes a user's product and derives its content folder and cover image. The cover name comes
 * from the lowercased content id for app products and from the dash-free ISBN otherwise. That name
 * is then resolved to a drawable in the app's resources.
 */
package com.welrivio.core.application.products

import org.threeten.bp.ZonedDateTime
import android.content.Context
import com.welrivio.core.data.local.userproduct.BookType
import com.welrivio.core.data.local.userproduct.ProductType
import java.util.Date
import java.util.Locale

class UserProductDto(
    val userProductId: Long,
    val appProductId: String,
    val isbn: String,
    val year: Int,
    val numberOfTours: Int,
    val numberOfPois: Int,
    val title: String,
    val appContentId: String,
    val bookType: BookType,
    val minLatitude: Double,
    val maxLatitude: Double,
    val minLongitude: Double,
    val maxLongitude: Double,
    val shopUrl: String,
    val productType: ProductType,
    var lastOpened: Date,
    val isDebug: Boolean,
) {
    var expiresAfter: ZonedDateTime? = null
    var hasActiveSubscription: Boolean = false
    /**
     * Debug products get a separate folder: content id abc becomes abc_Debug.
     */
    val contentFolder =
        if (isDebug) "${appContentId}_Debug" else appContentId

    /**
     * Returns 0 when no drawable with this name exists in the package.
     */
    fun getImageResId(context: Context): Int {
        return context.resources.getIdentifier(imageResName, "drawable", context.packageName)
    }

    val imageResName: String
        get() {
            return if(productType == ProductType.APP)
                "cover_${appContentId.lowercase(Locale.ROOT)}"
            else
                "cover_${isbn.replace("-", "")}" // ISBN without dashes
        }
}
