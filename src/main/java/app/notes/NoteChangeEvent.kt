/*
 * Event for other listeners, posted after a note is added, updated or deleted.
 */
package app.notes

import app.core.AppEvent

sealed class NoteChangeEvent: AppEvent() {
    class Change(val uniqueId: String, val operation: NoteOperation): NoteChangeEvent()
}
