/*
 * Bundles a stored ebook note with its tour number and chapter id.
 */
package app.notes

import com.welrivio.core.data.local.notes.Note

data class EbookNoteDto (
    val tourNumber: Int,
    val tourChapterOpsId: String,
    val note: Note
)
