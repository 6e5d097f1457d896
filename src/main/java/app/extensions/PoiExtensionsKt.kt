/*
 * Turns POI data and category icon names into display values: an address line, color resources,
 * drawables and localized category names. The category helpers switch on the six CategoryNames
 * values. For any other name, the color and drawable helpers fall back to the useful category,
 * while categoryName returns fixed text. mapIconDrawable instead looks up its drawable by a name
 * built at runtime.
 */
package app.extensions

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import app.mapview.CategoryNames
import com.welrivio.core.data.remote.pois.Poi
import java.util.Locale
import mmv.mmtravel.R

/**
 * Joins the non-empty parts as "street number, zip city". For example, street "Main", number "5",
 * zip "1000" and city "Town" give "Main 5, 1000 Town". A street number is dropped when the street
 * is empty, and all-empty input gives "".
 */
fun Poi.formatAddress(): String {
    val address = StringBuilder()
    val street = street
    if (!street.isNullOrEmpty()) {
        address.append(street)
        val streetNR = streetNumber
        if (!streetNR.isNullOrEmpty()) {
            address.append(" ").append(streetNR)
        }
    }
    val zip = postcode
    if (!zip.isNullOrEmpty()) {
        if (address.isNotEmpty()) {
            address.append(", ").append(zip)
        } else {
            address.append(zip)
        }
    }
    // The separator before the city depends on what precedes it: a space after a zip, a comma
    // after a street with no zip, and none when nothing comes first. So street plus city gives
    // "Main 5, Town".
    val city = city
    if (!city.isNullOrEmpty()) {
        if (address.isNotEmpty()) {
            if (!zip.isNullOrEmpty()) {
                address.append(" ")
            } else {
                address.append(", ")
            }
        }
        address.append(city)
    }
    return address.toString()
}

/**
 * Map-specific counterpart of categoryColorRes; unmatched names use the useful map color.
 */
fun Poi.mapColorRes(): Int {
    return when (iconName) {
        CategoryNames.sights -> R.color.colorSightsMap
        CategoryNames.shopping -> R.color.colorShoppingMap
        CategoryNames.useful -> R.color.colorUsefulMap
        CategoryNames.eating -> R.color.colorEatingMap
        CategoryNames.goingOut -> R.color.colorGoingOutMap
        CategoryNames.sleeping -> R.color.colorSleepingMap
        else -> R.color.colorUsefulMap
    }
}

fun Poi.mapIconDrawable(context: Context): BitmapDrawable? {
    // Locale.ROOT keeps the built resource name independent of the device locale's case rules.
    val iconLower = iconName.lowercase(Locale.ROOT)
    val resId = context.resources.getIdentifier(
        "ic_map_hiking_$iconLower",
        "drawable",
        context.packageName
    )
    // getIdentifier returns 0 when no drawable has that name, so unknown icons yield null before
    // any drawable lookup.
    if (resId == 0) return null
    return try {
        ContextCompat.getDrawable(context, resId) as BitmapDrawable
    } catch (e: Resources.NotFoundException) {
        null
    }
}

fun categoryColorRes(iconName: String): Int {
    return when (iconName) {
        CategoryNames.sights -> R.color.colorSights
        CategoryNames.shopping -> R.color.colorShopping
        CategoryNames.useful -> R.color.colorUseful
        CategoryNames.eating -> R.color.colorEating
        CategoryNames.goingOut -> R.color.colorGoingOut
        CategoryNames.sleeping -> R.color.colorSleeping
        else -> R.color.colorUseful
    }
}

/**
 * The !! requires each listed drawable resource to resolve, since a null from getDrawable throws
 * here.
 */
fun categoryIconDrawable(iconName: String, context: Context): Drawable {
    return when (iconName) {
        CategoryNames.sights -> ContextCompat.getDrawable(
            context,
            R.drawable.common_icon_category_sights
        )!!

        CategoryNames.shopping -> ContextCompat.getDrawable(
            context,
            R.drawable.common_icon_category_shopping
        )!!

        CategoryNames.useful -> ContextCompat.getDrawable(
            context,
            R.drawable.common_icon_category_useful
        )!!

        CategoryNames.eating -> ContextCompat.getDrawable(
            context,
            R.drawable.common_icon_category_eating
        )!!

        CategoryNames.goingOut -> ContextCompat.getDrawable(
            context,
            R.drawable.common_icon_category_goingout
        )!!

        CategoryNames.sleeping -> ContextCompat.getDrawable(
            context,
            R.drawable.common_icon_category_sleeping
        )!!

        else -> ContextCompat.getDrawable(context, R.drawable.common_icon_category_useful)!!
    }
}

/**
 * Returns the selected filter-button drawable for each known category; unknown names get the plain
 * useful category icon instead.
 */
fun categoryFilterDrawable(iconName: String, context: Context): Drawable {
    return when (iconName) {
        CategoryNames.sights -> ContextCompat.getDrawable(
            context,
            R.drawable.map_filterbtn_sights_selected
        )!!

        CategoryNames.shopping -> ContextCompat.getDrawable(
            context,
            R.drawable.map_filterbtn_shopping_selected
        )!!

        CategoryNames.useful -> ContextCompat.getDrawable(
            context,
            R.drawable.map_filterbtn_useful_selected
        )!!

        CategoryNames.eating -> ContextCompat.getDrawable(
            context,
            R.drawable.map_filterbtn_restaurant_selected
        )!!

        CategoryNames.goingOut -> ContextCompat.getDrawable(
            context,
            R.drawable.map_filterbtn_clubbing_selected
        )!!

        CategoryNames.sleeping -> ContextCompat.getDrawable(
            context,
            R.drawable.map_filterbtn_hotel_selected
        )!!

        else -> ContextCompat.getDrawable(context, R.drawable.common_icon_category_useful)!!
    }
}

fun switchTrackColorRes(iconName: String): Int {
    return when (iconName) {
        CategoryNames.sights -> R.color.switchTrackColorSights
        CategoryNames.shopping -> R.color.switchTrackColorShopping
        CategoryNames.useful -> R.color.switchTrackColorUseful
        CategoryNames.eating -> R.color.switchTrackColorEating
        CategoryNames.goingOut -> R.color.switchTrackColorGoingOut
        CategoryNames.sleeping -> R.color.switchTrackColorSleeping
        else -> R.color.switchTrackColorUseful
    }
}

/**
 * Unlike the other category helpers, unmatched names return the literal "NOT FOUND" rather than
 * the useful category's name.
 */
fun categoryName(iconName: String, context: Context): String {
    return when (iconName) {
        CategoryNames.sights -> context.getString(R.string.category_sights)
        CategoryNames.shopping -> context.getString(R.string.category_shopping)
        CategoryNames.useful -> context.getString(R.string.category_useful)
        CategoryNames.eating -> context.getString(R.string.category_eating)
        CategoryNames.goingOut -> context.getString(R.string.category_goingout)
        CategoryNames.sleeping -> context.getString(R.string.category_sleeping)
        else -> "NOT FOUND"
    }
}
