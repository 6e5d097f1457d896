package app.messages

import ec.a_2
import fb.q_2
import search.SearchType

class SearchState {
    class SearchResultMessage(val uniqueId: String?, val searchType: SearchType?)

    private val messages = a_2.K(SearchResultMessage(null, null))

    fun clear() {
        messages.e(SearchResultMessage(null, null))
    }

    fun getMessages(): q_2<SearchResultMessage> = messages

    /**
     * A null uniqueId, as in the initial and cleared message, counts as no result.
     */
    fun hasResult() = messages.L()?.uniqueId != null

    fun search(uniqueId: String, searchType: SearchType) {
        messages.e(SearchResultMessage(uniqueId, searchType))
    }
}
