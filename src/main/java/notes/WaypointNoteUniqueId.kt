package notes

/**
 * The unique id of a waypoint note: the tour's chapter ops id and the waypoint's number.
 */
data class WaypointNoteUniqueId(val tourChapterOpsId: String, val waypointNumber: Int) {

    fun toUniqueIdString(): String = "$tourChapterOpsId$SEPARATOR$waypointNumber"

    companion object FACTORY {
        private const val SEPARATOR = "#"

        fun fromUniqueId(uniqueId: String): WaypointNoteUniqueId = WaypointNoteUniqueId(
            uniqueId.substringBeforeLast(SEPARATOR), uniqueId.substringAfterLast(SEPARATOR).toIntOrNull() ?: -1
        )
    }
}
