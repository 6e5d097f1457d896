package com.welrivio.core.data.local.notes

import org.threeten.bp.ZonedDateTime
import notes.NoteType

/**
 * A persistable note, as found in the database
 */
data class Note(
    var id: Long = 0,
    val appProductId: String,
    val uniqueId: String,
    /**
     * the OPS chapter label where the user placed the note
     */
    val chapterOpsId: String?,
    /**
     * the actual note text
     */
    val text: String,
    val serializedData: String,
    /**
     * the text that was selected when creating the note
     */
    val noteText: String,

    val noteType: NoteType,
    /**
     * the icon used for display of the note
     */
    val iconName: String,
    /**
     * used for data sync
     */
    val lamportStamp: Int,
    val changeDate: ZonedDateTime,
    val creationDate: ZonedDateTime,
)
