/*
 * Collects product data from the injected GpxSearchViewModel store into three LiveData streams
 * that the fragment observes, and starts the product sync task once on creation. Each stream
 * callback uses postValue, so updates can come from any thread and reach observers on the main
 * thread.
 */
package app.kiosk.rennerel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.BaseViewModel
import app.extensions.launchMaybe
import app.products.GpxProductSyncTask
import app.products.GpxSearchViewModel
import app.scheduling.SchedulerFacade
import com.welrivio.core.application.products.ProductSearchResult
import com.welrivio.core.application.products.UserProductDto
import javax.inject.Inject

class RenneRelViewModel @Inject constructor(
    private val productStore: GpxSearchViewModel,
    updateRenneRelUseCase: GpxProductSyncTask,
    schedulerFacade: SchedulerFacade
) : BaseViewModel(schedulerFacade) {

    private val _remainingLive = MutableLiveData<List<UserProductDto>>()
    /**
     * Holds the latest remaining-products list; it is updated before that list is posted.
     */
    private var cachedProducts = emptyList<UserProductDto>()
    private val _recentLive = MutableLiveData<List<UserProductDto>>()
    private val _searchLive = MutableLiveData<ProductSearchResult>()
    val remainingLive: LiveData<List<UserProductDto>> get() = _remainingLive
    val recentLive: LiveData<List<UserProductDto>> get() = _recentLive
    val searchLive: LiveData<ProductSearchResult> get() = _searchLive
    init {
        // The sync task is launched with three empty callbacks, so its outcome is not reported to
        // the fragment.
        launchMaybe(updateRenneRelUseCase, {}, {}, {})
        subscribeToFlowable(productStore.remainingProducts) { list ->
            cachedProducts = list
            _remainingLive.postValue(cachedProducts)
        }

        subscribeToFlowable(productStore.recentProducts) { list ->
            _recentLive.postValue(list)
        }
        subscribeToObservable(productStore.searchResults()) { result ->
            _searchLive.postValue(result)
        }
    }
    fun updateLastOpened(userProduct: UserProductDto) {
        // markOpened is turned into a Flowable and subscribed with an empty consumer, so this call
        // only triggers the store update and posts nothing itself.
        subscribeToFlowable(productStore.markOpened(userProduct).toFlowable()) {}
    }
}
