package app.messages

import io.reactivex.subjects.BehaviorSubject as a_2
import io.reactivex.Observable as q_2
import search.SearchType
import app.di.UserScope
import javax.inject.Inject

@UserScope
class SearchState @Inject constructor() {
    class SearchMessage(val uniqueId: String?, val searchType: SearchType?)

    private val messages = a_2.createDefault(SearchMessage(null, null))

    fun clear() {
        messages.onNext(SearchMessage(null, null))
    }

    fun getMessages(): q_2<SearchMessage> = messages

    /**
     * A null uniqueId, as in the initial and cleared message, counts as no result.
     */
    fun hasResult() = messages.value?.uniqueId != null

    fun search(uniqueId: String, searchType: SearchType) {
        messages.onNext(SearchMessage(uniqueId, searchType))
    }
}
