/*
 * Bundles a stored POI note with its POI and tour identifiers.
 */
package app.notes

import com.welrivio.core.data.local.notes.Note
import com.welrivio.core.data.remote.pois.Poi

data class PoiNoteDto (
    val poi: Poi,
    val tourId: Long,
    val tourNumber: Int,
    val tourChapterOpsId: String,
    val note: Note
)
