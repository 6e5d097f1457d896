/*
 * Describes one tour with optional details and a latitude and longitude bounding box; waypoints
 * and trackpoints are mutable and stay empty until assigned.
 */
package com.welrivio.core.data.remote.pois

data class Tour (
    val id: Long,
    val chapterOpsId: String,
    val title: String,
    val number: Int,
    val isChildOriented: Boolean?,
    val trickiness: Int?,
    val duration: String?,
    val distance: String?,
    val description: String?,
    val latMax: Double?,
    val latMin: Double?,
    val longMax: Double?,
    val longMin: Double?,
    val isTopTour: Boolean?,
    var waypoints: List<Waypoint> = emptyList(),
    var trackpoints: List<Trackpoint> = emptyList()
) {
    /**
     * Only the tour whose id is 1 counts as free.
     */
    val isFreeTour: Boolean
        get() = listOf(1L).contains(id)
}
