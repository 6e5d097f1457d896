/*
 * One numbered tour point with position, elevation, an HTML anchor and an optional comment.
 */
package com.welrivio.core.data.remote.pois

data class Waypoint(
    val id: Long,
    val tourId: Long,
    val number: Int,
    val latitude: Double,
    val longitude: Double,
    val htmlAnchor: String,
    val elevation: Float,
    val comment: String?
)
