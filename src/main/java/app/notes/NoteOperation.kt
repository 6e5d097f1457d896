/*
 * The kind of change that NoteChangeUseCase carries in its event.
 */
package app.notes

enum class NoteOperation(private val code: Int) {
    ADDED(0),
    UPDATED(1),
    DELETED(2);
}
