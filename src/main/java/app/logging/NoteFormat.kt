package app.logging

/**
 * How the texts of several notes are joined into one text, e.g. for the note dialog of a selection
 * that touches more than one note.
 */
enum class NoteFormat(private val separator: String) {
    Default("\n");

    fun separator() = separator
}
