package notes

/**
 * What a note is attached to; stored by name in the Note table.
 */
enum class NoteType {
    POI,
    TOUR,
    WAYPOINT,
    EBOOK
}
