/*
 * One recorded track position with elevation, linked to its tour by tourId.
 */
package com.welrivio.core.data.remote.pois

data class Trackpoint(
    val id: Long,
    val tourId: Long,
    val latitude: Double,
    val longitude: Double,
    val elevation: Float
)
