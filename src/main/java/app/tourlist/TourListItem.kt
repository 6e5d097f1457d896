/*
 * Holds one tour row's display data; favourite is mutable so rows can be updated in place.
 */
package app.tourlist

class TourListItem @JvmOverloads constructor(
        val id:Long,
        val name:String,
        val length:Float,
        val ascent:Float,
        var favourite:Boolean

) {
}
