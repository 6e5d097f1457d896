/*
 * Converts NoteType to and from its enum name.
 */
package app.note

import notes.NoteType

internal class NoteTypeConverter {

    fun parseNoteType(value: String?): NoteType? {
        // Null yields null; an unrecognised name makes valueOf throw.
        return NoteType.valueOf(value ?: return null)
    }

    fun noteTypeToString(noteType: NoteType?): String? {
        return noteType?.name
    }
}
