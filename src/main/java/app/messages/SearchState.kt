/*
 * Holds the latest search target for a user scope; each subscriber gets the current message at
 * once, and null fields, at start or after clear, mean no result.
 */
package app.messages

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Observable
import search.SearchType
import app.di.UserScope
import javax.inject.Inject

@UserScope
class SearchState @Inject constructor() {
    class SearchMessage(val uniqueId: String?, val searchType: SearchType?)

    private val messages = BehaviorSubject.createDefault(SearchMessage(null, null))

    fun clear() {
        messages.onNext(SearchMessage(null, null))
    }

    fun getMessages(): Observable<SearchMessage> = messages

    /**
     * Reads the current value without subscribing; true only after search and before the next
     * clear.
     */
    fun hasResult() = messages.value?.uniqueId != null

    fun search(uniqueId: String, searchType: SearchType) {
        messages.onNext(SearchMessage(uniqueId, searchType))
    }
}
