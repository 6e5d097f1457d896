/*
 * Turns one SearchStore result stream into LiveData. The stream is chosen by the first SearchType
 * set, so one instance serves exactly one type.
 */
package search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.BaseViewModel
import app.scheduling.SchedulerFacade
import app.search2.SearchStore
import com.welrivio.core.application.search.SearchResult
import javax.inject.Inject

class SearchViewModel @Inject constructor(private val searchStore: SearchStore, schedulerFacade: SchedulerFacade): BaseViewModel(schedulerFacade) {

    private val searchResultLiveData = MutableLiveData<SearchResult>()

    private var searchType: SearchType? = null

    val searchResults: LiveData<SearchResult>
        get() = searchResultLiveData

    fun getSearchType(): SearchType? {
        return searchType
    }

    fun setSearchType(searchType: SearchType) {
        // Without this check, each call from a recreated view would add another subscription
        // writing to the same LiveData.
        if (this.searchType != null) return

        this.searchType = searchType
        val searchResultFlowable = when (searchType) {
            SearchType.POI -> {
                searchStore.poiResults
            }
            SearchType.TOUR -> {
                //call the tourSearch
                searchStore.tourResults
            }
            SearchType.EBOOK -> {
                //call the ebook search
                searchStore.ebookResults
            }
        }
        subscribeToObservable(searchResultFlowable) {
            // Each result the chosen stream emits replaces the previous value, and observers
            // receive it.
            searchResultLiveData.value = it
        }
    }
}
