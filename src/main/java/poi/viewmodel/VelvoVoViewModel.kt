/*
 * Turns filter results, subscription state and a one-shot account load into LiveData for a screen,
 * and lets the screen select or clear all categories and save a tour. The init block starts all
 * three sources. loadTour fills currentTour, which reloadPois then saves. toggleAllPois acts only
 * after a filter result has set showAll.
 */
package poi.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.AccountLoader
import app.common.BaseViewModel
import app.extensions.launchSingle
import app.poi.selection.VelvoVoManager
import app.reports.MapTourSource
import app.scheduling.SchedulerFacade
import app.subscription2.UserSubscriptionManager
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.remote.pois.Tour
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class VelvoVoViewModel @Inject constructor(
    private val velvoVoStore: VelvoVoManager,
    private val userProductDto: UserProductDto,
    private val tourService: MapTourSource,
    private val getAccountUseCase: AccountLoader,
    subscriptionStore: UserSubscriptionManager,
    schedulerFacade: SchedulerFacade
) : BaseViewModel(schedulerFacade) {

    private var currentTour: Tour? = null
    private val _subscribed = MutableLiveData<Boolean>()
    private val _accountReady = MutableLiveData<Boolean>()
    private val _filterIds = MutableLiveData<List<String>>()
    private val _showAll = MutableLiveData<Boolean>()
    /**
     * Nested in the base class's disposables, so disposing those also disposes these per-category
     * subscriptions.
     */
    private val categoryDisposables = CompositeDisposable().also { disposables.add(it) }

    val subscribed: LiveData<Boolean>
        get() = _subscribed
    val accountReady: LiveData<Boolean>
        get() = _accountReady
    val filterIds: LiveData<List<String>>
        get() = _filterIds
    val showAll: LiveData<Boolean>
        get() = _showAll

    init {
        subscribeToObservable(
            velvoVoStore.observeFilterResults()
                .filter { !it.isLoading }
            ) { result ->
                val filters = result.mainCategories
                _filterIds.value = filters.map { it.iconName }
                // True only if every main category is enabled; for example, with one of three
                // disabled, it is false.
                _showAll.value = filters.all { it.isEnabled }
                // Re-evaluate the "all enabled" state whenever a category's selection count changes
                categoryDisposables.clear()
                // The clear above drops the previous result's category subscriptions, so only the
                // latest list's counts recompute showAll.
                filters.forEach { category ->
                    subscribeToObservable(category.selectedCountFlow, categoryDisposables) {
                        _showAll.value = filters.all { it.isEnabled }
                    }
                }
            }

        // Recomputed on each emission against the injected userProductDto.
        subscribeToFlowable(subscriptionStore.observeActiveSubscriptions()) { subscriptions ->
            _subscribed.value =
                subscriptionStore.hasActiveSubscription(subscriptions, userProductDto)
        }

        // Only the first callback sets a value; the other two are empty, so accountReady stays
        // unset unless that first callback runs.
        launchSingle(
            getAccountUseCase,
            { _accountReady.value = true },
            { },
            { }
        )
    }

    fun loadTour(chapterOpsId: String) {
        val tourOps = tourService.observeMapTour(chapterOpsId)
        subscribeToFlowable(tourOps) { tourGraphic -> currentTour = tourGraphic.tour }
    }

    val userProduct: UserProductDto
        get() = userProductDto

    fun reloadPois() {
        // Passes whatever loadTour last stored, null if none has emitted yet; completion is
        // ignored.
        subscribeToCompletable(velvoVoStore.saveTour(currentTour)) {}
    }

    fun toggleAllPois() {
        // Before any filter result arrives, showAll has no value and the toggle does nothing.
        val allSelected = _showAll.value ?: return
        if (allSelected) velvoVoStore.deselectAll()
        else velvoVoStore.selectAll()
    }
}
