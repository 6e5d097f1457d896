/*
 * Runs the search screen. Typed terms go through a debounced subject before they reach
 * SearchStore. The store's current term and each type's result count are copied into LiveData.
 * Each time content preparation emits, the store is refreshed and content is marked ready.
 * Download progress is passed through as it arrives. Each change in active subscriptions updates a
 * plain subscribed flag. Every stream is subscribed in init through the BaseViewModel helpers.
 */
package search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.BaseViewModel
import app.messages.SearchState
import app.scheduling.SchedulerFacade
import app.search2.SearchStore
import app.subscription2.UserSubscriptionManager
import app.tour.files.ContentDownloader
import com.welrivio.core.application.content.LoadingProgress
import com.welrivio.core.application.products.UserProductDto
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SearchScreenViewModel @Inject constructor(private val searchStore: SearchStore, private val searchResultMessageBus: SearchState, contentStore: ContentDownloader, userProductDto: UserProductDto, subscriptionStore: UserSubscriptionManager, schedulerFacade: SchedulerFacade): BaseViewModel(schedulerFacade) {
    companion object {
        /**
         * Terms sent less than 200 ms apart collapse into one. Typing "r", "ro" and "rom" quickly
         * submits only "rom", 200 ms after the last key.
         */
        private const val DEBOUNCE_MILLIS = 200L
    }

    private val filterSubject = PublishSubject.create<String>()

    private val queryLiveData = MutableLiveData<String>()

    private val poiCountLiveData = MutableLiveData<Int>()
    private val tourCountLiveData = MutableLiveData<Int>()
    private val ebookCountLiveData = MutableLiveData<Int>()
    private val contentReadyLiveData = MutableLiveData<Boolean>()
    private val loadingLiveData = MutableLiveData<LoadingProgress>()
    private val userProduct = userProductDto
    private var subscribed = false

    val loadingProgress: LiveData<LoadingProgress>
        get() {
            return loadingLiveData
        }

    val poiCount: LiveData<Int>
        get() = poiCountLiveData

    val tourCount: LiveData<Int>
        get() = tourCountLiveData

    fun getUserProduct(): UserProductDto {
        return userProduct
    }

    init {
        // The debounce timer runs on the ui scheduler, so submitted terms come from that
        // scheduler.
        val searchFlowable =  filterSubject.debounce(DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS, schedulerFacade.ui)

        subscribeToObservable(searchFlowable) {
                searchStore.submitSearchTerm(it)
        }

        subscribeToObservable(searchStore.searchTerm) {
            queryLiveData.value = it
        }

        // contentReady is only ever set to true here, once per emission of preparePois.
        subscribeToObservable(contentStore.preparePois()) {
            searchStore.refresh()
            contentReadyLiveData.value = true
        }

        subscribeToObservable(contentStore.progressStream()) {
            loadingLiveData.value = it
        }

        subscribeToObservable(searchStore.poiResults) {
            poiCountLiveData.value = it.resultItems.size
        }

        subscribeToObservable(searchStore.tourResults) {
            tourCountLiveData.value = it.resultItems.size
        }

        subscribeToObservable(searchStore.ebookResults) {
            ebookCountLiveData.value = it.resultItems.size
        }

        // The flag is worked out again from each emitted set of active subscriptions, checked
        // against this user product.
        subscribeToFlowable(subscriptionStore.observeActiveSubscriptions()) {
            setSubscribed(subscriptionStore.hasActiveSubscription(it, userProduct))
        }
    }

    /**
     * Terms wait on the debounce before reaching the store.
     */
    fun onSearchTermChanged(searchTerm: String) {
        filterSubject.onNext(searchTerm)
    }

    fun publishSearchResult(uniqueId: String, searchType: SearchType) {
        searchResultMessageBus.search(uniqueId, searchType)
    }

    fun setSubscribed(subscribed: Boolean) {
        this.subscribed = subscribed
    }

    /**
     * Skips the debounce and sends the empty term straight to the store.
     */
    fun clearSearch() {
        searchStore.submitSearchTerm("")
    }

    val ebookCount: LiveData<Int>
        get() = ebookCountLiveData

    fun isSubscribed(): Boolean {
        return subscribed
    }

    fun getContentReady(): LiveData<Boolean> {
        return contentReadyLiveData
    }
}
