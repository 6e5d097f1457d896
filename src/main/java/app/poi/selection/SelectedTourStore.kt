/*
 * Keeps the selected tour id as a replayable stream that starts with a null id, so new subscribers
 * always receive the current selection.
 */
package app.poi.selection

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import app.di.UserScope
import javax.inject.Inject

@UserScope
class SelectedTourStore @Inject constructor() {

    private val selectedTourSubject = BehaviorSubject.createDefault(SelectedTourMessage(null))

    fun observeSelectedTour(): Observable<SelectedTourMessage> = selectedTourSubject

    fun setSelectedTourId(tourId: Long?) {
        // With a null id, subscribers get two emissions, first tour id 0 and then null, and the
        // subject ends holding null.
        if (tourId == null) selectedTourSubject.onNext(SelectedTourMessage(0))

        selectedTourSubject.onNext(SelectedTourMessage(tourId))
    }

    class SelectedTourMessage(val tourId: Long?)

}
