package app.poi.selection

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import app.di.UserScope
import javax.inject.Inject

@UserScope
class SelectedPoiStore @Inject constructor() {

    /**
     * New subscribers receive EMPTY at once.
     */
    private val selectedPoiSubject = BehaviorSubject.createDefault(SelectedPoiMessage.EMPTY)

    fun clear() = selectedPoiSubject.onNext(SelectedPoiMessage.EMPTY)

    fun observeSelectedPoi(): Observable<SelectedPoiMessage> = selectedPoiSubject

    fun selectPoi(selectedPoiUniqueId: String?) {
        selectedPoiSubject.onNext(SelectedPoiMessage(selectedPoiUniqueId))
    }

    data class SelectedPoiMessage(val selectedPoiUniqueId: String?) {
        companion object Factory {
            /**
             * Holds "" rather than null, so clear() and selectPoi(null) emit messages that are not
             * equal.
             */
            val EMPTY = SelectedPoiMessage("")
        }

        override fun toString() = "SelectedPoiMessage(selectedPoiUnqiueId=$selectedPoiUniqueId)"
    }
}
