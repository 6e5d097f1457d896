/*
 * Converts highlights to and from a "$"-separated string of start, end, uniqueId and a "highlight"
 * tag.
 */
package app.mapping

import com.welrivio.core.application.ebook.HighlightPayload
import com.welrivio.core.data.local.notes.Note

/**
 * For "3$10$a1$highlight$", this gives start 3, end 10, id "a1". It throws when fewer than three
 * tokens exist or a number does not parse.
 */
fun String.deserialize(): HighlightPayload {
    val tokens = this.split("$")

    return HighlightPayload(
            uniqueId = tokens[2],
            start = tokens[0].toInt(),
            end = tokens[1].toInt(),
            isNote = false
    )
}

fun HighlightPayload.serialize(): String {
    return "$start$$end$$uniqueId\$highlight$"
}

/**
 * Highlights rebuilt from a saved note are flagged as notes.
 */
fun Note.fromNote(): HighlightPayload {
    return serializedData.deserialize().copy(isNote = true)
}
