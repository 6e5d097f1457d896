/*
 * Holds the selected tour chapter for a user scope; each subscriber gets the current message at
 * once, with a null id at start or after clear.
 */
package app.messages

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Observable
import javax.inject.Inject
import app.di.UserScope

@UserScope
class TourSelection @Inject constructor() {

    class SelectedTourMessage(val tourChapterOpsId: String?) {

        /**
         * Messages compare by tourChapterOpsId alone, so two selections of the same chapter are
         * equal. Two null ids are also equal and both hash to 0.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SelectedTourMessage) return false

            if (tourChapterOpsId != other.tourChapterOpsId) return false

            return true
        }

        override fun hashCode(): Int {
            return tourChapterOpsId?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "SelectedTourMessage(tourChapterOpsId=$tourChapterOpsId)"
        }
    }

    private val messages = BehaviorSubject.createDefault(SelectedTourMessage(null))

    fun clear() {
        messages.onNext(SelectedTourMessage(null))
    }

    fun getMessages(): Observable<SelectedTourMessage> = messages

    fun selectTour(chapterOpsId: String) {
        messages.onNext(SelectedTourMessage(chapterOpsId))
    }
}
