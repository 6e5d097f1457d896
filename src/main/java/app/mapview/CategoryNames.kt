package app.mapview

/**
 * The icon names of the POI main categories, as the content's Poi and Category tables hold them.
 */
object CategoryNames {
    const val sights = "sights"
    const val shopping = "shopping"
    const val useful = "useful"
    const val eating = "eating"
    const val goingOut = "goingOut"
    const val sleeping = "sleeping"
}
