/*
 * Loads the products for one book type, splits them into the two lists the kiosk screen observes,
 * and keeps a title-sorted merged copy for text search. Construction triggers the first load and
 * then subscribes to the shared EventBus, where a shown subscription banner with alerts enabled
 * and three ScreenState event types each reload the products, and FilterChanged events run a
 * search. Each search result is pushed to searchResult and, for a non-blank term, reposted on the
 * bus as FilteredProducts. The file clearing and open marking calls are independent one-shot
 * operations that report through their own LiveData or not at all.
 */
package kiosk

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.BaseViewModel
import app.core.AppEvent
import app.core.EventBus
import app.extensions.launchSingleWithParam
import app.products.GpxSearchViewModel
import app.products.RecentlyOpenedUseCase
import app.products.ScreenState
import app.scheduling.SchedulerFacade
import app.subscription2.SubscriptionBanner
import app.tour.files.ProductFileCheckUseCase
import com.welrivio.core.application.products.ProductSearchResult
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.userproduct.BookType

abstract class ProductsViewModel(
    private val bookType: BookType,
    private val productStore: GpxSearchViewModel,
    private val eventBus: EventBus,
    schedulerFacade: SchedulerFacade,
    private val clearProductFilesUseCase: ProductFileCheckUseCase,
    private val getAppProductsUseCase: RecentlyOpenedUseCase
) : BaseViewModel(schedulerFacade) {
    private val productsLiveData = MutableLiveData<List<UserProductDto>>()
    private val freeProductsLiveData = MutableLiveData<List<UserProductDto>>()
    /**
     * Carries the outcome of the latest clearProductFiles call, where true means the use case
     * reported success.
     */
    private val filesCleared = MutableLiveData<Boolean>()
    private val searchResultLiveData = MutableLiveData<ProductSearchResult>()
    /**
     * Search source combining both lists from the last successful refresh, and empty until that
     * refresh completes, so an early search finds nothing.
     */
    private var allProducts = listOf<UserProductDto>()

    val filesClearedStatus: LiveData<Boolean>
        get() = filesCleared

    val products: LiveData<List<UserProductDto>>
        get() = productsLiveData

    val freeProducts: LiveData<List<UserProductDto>>
        get() = freeProductsLiveData

    val searchResult: LiveData<ProductSearchResult>
        get() = searchResultLiveData

    /**
     * The initial load starts before the subscriptions exist; every matching event after that
     * reloads the whole product set again.
     */
    init {
        refreshProducts()

        val freePeriodEvents = eventBus.bus
            .filter({ isFreePeriodEvent(it) })
        subscribeToObservable(freePeriodEvents) { appEvent: AppEvent ->
            val shown = appEvent as SubscriptionBanner.Shown
            if (shown.isAlertEnabled) {
                refreshProducts()
            }
        }

        val updateProductsEvents = eventBus.bus
            .filter({ isTravelAppProductsUpdatedEvent(it) })
        subscribeToObservable(updateProductsEvents) { refreshProducts() }

        val updateCityProductsEvents = eventBus.bus
            .filter({ isCityAppProductsUpdatedEvent(it) })
        subscribeToObservable(updateCityProductsEvents) { refreshProducts() }

        val updateHikeProductsEvents = eventBus.bus
            .filter({ isHikeAppProductsUpdatedEvent(it) })
        subscribeToObservable(updateHikeProductsEvents) { refreshProducts() }

        val filterProductsEvents = eventBus.bus
            .filter({ isFilterChangedEvent(it) })
        subscribeToObservable(filterProductsEvents) { appEvent: AppEvent ->
            val term = (appEvent as KioskEvent.FilterChanged).term
            // A blank term such as "  " clears the search with a false flag and an empty list, and
            // posts no event.
            if (term.isBlank()) {
                searchResultLiveData.value = ProductSearchResult(false, listOf(), term)
            } else {
                val newSearchResult = ProductSearchResult(true, filterProducts(term), term)
                searchResultLiveData.value = newSearchResult
                // The event is tagged with this model's bookType, and it carries the same object
                // that was just set on searchResult.
                eventBus.post(KioskEvent.FilteredProducts(newSearchResult, bookType))
            }
        }
    }

    /**
     * The success callback forwards result.isSuccess, and the two other callbacks both report
     * false, so observers get a single boolean whichever path runs.
     */
    fun clearProductFiles(userProductDto: UserProductDto) {
        launchSingleWithParam(
            clearProductFilesUseCase,
            ProductFileCheckUseCase.Param(userProductDto.userProductId, userProductDto.contentFolder),
            { result -> filesCleared.setValue(result.isSuccess) },
            { _ -> filesCleared.setValue(false) },
            { _ -> filesCleared.setValue(false) }
        )
    }

    /**
     * Fire-and-forget, because completion is ignored by the empty callback.
     */
    fun openProduct(userProduct: UserProductDto) {
        subscribeToCompletable(
            productStore.markOpened(userProduct)
        ) {}
    }

    private fun refreshProducts() {
        launchSingleWithParam(
            getAppProductsUseCase,
            RecentlyOpenedUseCase.Param(bookType),
            { result: RecentlyOpenedUseCase.Result ->
                productsLiveData.setValue(result.remaining)
                freeProductsLiveData.setValue(result.recently)
                // The remaining products come first in the concatenation, but the sort reorders
                // everything by title, so the source list does not affect the order.
                allProducts = result.remaining.plus(result.recently).sortedWith(ProductTitleComparator())
            },
            { },
            { })
    }

    /**
     * Case-insensitive substring match over the sorted snapshot, so the term "berl" matches
     * "Berlin Walks" and "Oberland", and the title order is kept.
     */
    private fun filterProducts(term: String): List<UserProductDto> {
        return allProducts.filter { it.title.contains(term, true) };
    }

    private fun isFreePeriodEvent(event: AppEvent): Boolean {
        return event is SubscriptionBanner.Shown
    }

    private fun isHikeAppProductsUpdatedEvent(event: AppEvent): Boolean {
        return event is ScreenState.Idle;
    }

    private fun isCityAppProductsUpdatedEvent(event: AppEvent): Boolean {
        return event is ScreenState.Content;
    }

    private fun isTravelAppProductsUpdatedEvent(event: AppEvent): Boolean {
        return event is ScreenState.Loading;
    }

    private fun isFilterChangedEvent(event: AppEvent): Boolean {
        return event is KioskEvent.FilterChanged;
    }

    /**
     * Plain String ordering by UTF-16 code unit, so uppercase sorts before lowercase, for example
     * "Zurich" before "amsterdam".
     */
    private class ProductTitleComparator : Comparator<UserProductDto> {

        override fun compare(lhs: UserProductDto, rhs: UserProductDto): Int {
            return compareValues(
                lhs.title,
                rhs.title
            )
        }
    }

}
