package app.mapview

/**
 * The icon names of the POI main categories, as pois.sqlite gives them (Poi.iconName).
 */
object CategoryNames {
    const val sights = "sights"
    const val shopping = "shopping"
    const val useful = "useful"
    const val eating = "eating"
    const val goingOut = "goingout"
    const val sleeping = "sleeping"
}
