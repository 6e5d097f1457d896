/*
 * Holds the latest ebook element selection for a user scope in a BehaviorSubject, so each
 * subscriber gets the current message at once and then every later send, selectTour or reset.
 */
package app.messages

import app.logging.Logger
import com.welrivio.core.data.remote.pois.Tour
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Observable
import app.di.UserScope
import javax.inject.Inject

@UserScope
class EbookNavigator @Inject constructor() {
    class ElementSelectedMessage(
        val opsId: String? = null,
        val emphasize: Boolean = false,
        val fromTour: Boolean = false,
        val chapterOpsId: String? = null
    )

    private val messages = BehaviorSubject.createDefault(ElementSelectedMessage())

    fun reset() {
        Logger.log("EBOOKNAV", "clear")
        messages.onNext(ElementSelectedMessage())
    }

    fun getMessages(): Observable<ElementSelectedMessage> = messages

    /**
     * Reads the current value without subscribing, so it is false after reset.
     */
    fun hasSelection() = messages.value?.opsId != null

    fun send(opsId: String, emphasize: Boolean = false) {
        Logger.log("EBOOKNAV", "send: $opsId emphasize=$emphasize")
        messages.onNext(ElementSelectedMessage(opsId, emphasize))
    }

    fun selectTour(tour: Tour) {
        // The tour's chapterOpsId fills both opsId and chapterOpsId, with fromTour true and no
        // emphasis.
        messages.onNext(ElementSelectedMessage(tour.chapterOpsId, false, true, tour.chapterOpsId))
    }
}
