/*
 * Data holder pairing a note with its waypoint's id, number and comment and its tour's
 * identifiers.
 */
package app.notes

import com.welrivio.core.data.local.notes.Note

data class WaypointNoteDto(
    val waypointId: Long,
    val waypointNr: Int,
    val waypointComment: String?,
    val tourId: Long,
    val tourNumber: Int,
    val tourChapterOpsId: String,
    val note: Note,
)
