/*
 * Backs the kiosk screen with LiveData for the banner list, per-category result counts, search
 * titles, a free-period alert and a debug flag. Search terms pass through a debounced subject to
 * the event bus and the product store. FilteredProducts events and product-store results then
 * update the counts and titles. Remote-config JSON, free-period alerts and nearby-location results
 * are merged into the banner list, which is re-sorted with ProductOrderComparator after each
 * merge. Construction starts a product sync, sets the default banners and sets every count to
 * zero.
 */
package kiosk

import android.content.Context
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.kiosk.banner.BannerDefinition
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.droid.infra.remoteConfig.FreePeriod
import com.welrivio.droid.infra.remoteConfig.KioskBanners
import app.common.BaseViewModel
import app.core.EventBus
import debug.DebugEvents
import io.reactivex.subjects.PublishSubject
import app.extensions.launchMaybe
import app.extensions.launchSingleWithParam
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import app.logging.Logger
import app.products.GpxSearchViewModel
import app.products.NearbyProductsUseCase
import app.products.ProductSyncTask
import app.scheduling.SchedulerFacade
import app.settings2.SettingsEvent
import app.subscription2.SubscriptionBanner
import app.subscription2.UserSubscriptionManager
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class KioskMainViewModel @Inject constructor(
    private val productStore: GpxSearchViewModel,
    private val subscriptionStore: UserSubscriptionManager,
    updateAllAppProductsUseCase: ProductSyncTask,
    private val getNearbyProductsUseCase: NearbyProductsUseCase,
    private val eventBus: EventBus,
    schedulerFacade: SchedulerFacade,
    private val context: Context
) : BaseViewModel(schedulerFacade) {

    private val filterSubject = PublishSubject.create<String>()
    /**
     * Keys are "city", "travel", "hike" and "gpx" from the end of init. Handlers change the map in
     * place and then assign it again, because LiveData only notifies observers on assignment.
     */
    private val filteredCounts = MutableLiveData<MutableMap<String, Int>>()
    private val searchTitles = MutableLiveData<List<String>>()
    /**
     * A null value means no alert is pending. dismissAlert puts it back to null.
     */
    private val alertEvent = MutableLiveData<FreePeriodAlert?>()
    private val products = MutableLiveData<List<BannerDefinition>>()
    private val debugEnabled = MutableLiveData<Boolean>()

    init {
        // Only the last term after a 200 ms quiet gap goes through. For example, "ab" followed by
        // "abc" 100 ms later emits only "abc". That term is then posted as FilterChanged and
        // handed to the product store.
        filterSubject
            .debounce(200, TimeUnit.MILLISECONDS, schedulerFacade.ui)
            .subscribeBy(onNext = { term ->
                eventBus.post(KioskEvent.FilterChanged(term))
                productStore.setSearchTerm(term)
            }).addTo(disposables)

        subscribeToObservable(
            eventBus.bus.filter { it is KioskEvent.FilteredProducts },
            onNext = {
                val result = it as KioskEvent.FilteredProducts
                val bookType = result.bookType.toString().lowercase().replace("mm", "").replace("welrivio", "travel")
                filteredCounts.value?.put(bookType, result.result.searchResult.size)
                filteredCounts.value = filteredCounts.value
                searchTitles.value = result.result.searchResult.map { product -> product.title }.take(3).filterNotNull()
            }
        )

        subscribeToObservable(eventBus.bus.filter { it is DebugEvents.DebugModeActivated }) {
            // Debug activation reruns the product sync, and all of its callbacks discard their
            // results.
            launchMaybe(updateAllAppProductsUseCase, DebugModeStartIgnorer, DebugModeStoreIgnorer, DebugModeErrorIgnorer)
        }

        subscribeToObservable(productStore.searchResults()) { productSearchResult ->
            filteredCounts.value?.put("gpx", productSearchResult.searchResult.size)
            filteredCounts.value = filteredCounts.value
            // Unlike the handler above, this appends rather than replaces. Each gpx result
            // therefore adds up to three titles to the list, and if the list is still null it
            // stays null.
            searchTitles.value = searchTitles.value?.plus(
                productSearchResult.searchResult.map { product -> product.title }.take(3).filterNotNull()
            )
        }

        subscribeToObservable(eventBus.bus.filter { it is SettingsEvent.DebugModeChanged }) { event ->
            if (event != null) {
                debugEnabled.value = (event as SettingsEvent.DebugModeChanged).isEnabled
            }
        }

        // Syncs all products once on creation. Start, progress and errors are ignored.
        launchMaybe(updateAllAppProductsUseCase, BannerStartIgnorer, BannerStoreIgnorer, BannerErrorIgnorer)

        // These defaults stay through later merges, because each merge only removes banners of its
        // own kind.
        products.value = listOf(
            BannerDefinition.PremiumInfoBanner,
            BannerDefinition.GpsTracksBanner
        )

        filteredCounts.value = mutableMapOf("city" to 0, "travel" to 0, "hike" to 0, "gpx" to 0)
    }

    fun search(term: String) {
        filterSubject.onNext(term)
    }

    fun getSearchTitles(): LiveData<List<String>> {
        return searchTitles
    }

    fun getProducts(): LiveData<List<BannerDefinition>> {
        return products
    }

    fun getFilteredCounts(): LiveData<MutableMap<String, Int>> {
        return filteredCounts
    }

    fun getAlert(): LiveData<FreePeriodAlert?> {
        return alertEvent
    }

    /**
     * Parses the free-period JSON and builds a preference key from its dates. For example, start S
     * and end E give "free_period_alert_shown_S_E". Parse or other failures are logged and
     * swallowed, so nothing changes when the input is bad.
     */
    fun handleFreePeriod(freePeriodString: String) {
        try {
            val freePeriod = FreePeriod.fromJson(freePeriodString)
            val key = "free_period_alert_shown_" + freePeriod.startDate + "_" + freePeriod.endDate

            if (freePeriod.isActive()) {
                // While the period is active, subscriptions are forced on and a banner event is
                // posted on every call.
                subscriptionStore.setSubscriptionsForced(true)
                eventBus.post(
                    SubscriptionBanner.Shown(
                        freePeriod.isActive(),
                        freePeriod.getStartDateLocal(),
                        freePeriod.getEndDateLocal(),
                        freePeriod.alertTitle,
                        freePeriod.alertMessage,
                        freePeriod.bannerMessage
                    )
                )
                // The alert is emitted unless the "_" preferences file holds true under this key.
                // This class only reads the key and never writes true to it.
                if (!context.getSharedPreferences("_", Context.MODE_PRIVATE).getBoolean(key, false)) {
                    alertEvent.value = FreePeriodAlert(freePeriod.alertTitle, freePeriod.alertMessage, key)
                }
            } else if (context.getSharedPreferences("_", Context.MODE_PRIVATE).contains(key)) {
                context.getSharedPreferences("_", Context.MODE_PRIVATE).edit().remove(key).apply()
            }
        } catch (throwable: Exception) {
            Logger.error("KioskMainViewModel", throwable.message)
        }
    }

    /**
     * Parses banner JSON and, only when it is active, turns every banner of the "de" language
     * entries into a NewsBanner. An inactive or unparsable input leaves the list unchanged, and
     * failures are logged.
     */
    fun handleKioskBanners(kioskBannersJson: String) {
        try {
            val kioskBanners = KioskBanners.fromJson(kioskBannersJson)

            if (kioskBanners.isActive()) {
                val bannerProducts = kioskBanners.languages
                    .filter { otherLanguage -> otherLanguage.language == "de" }
                    .flatMap { otherLanguage -> otherLanguage.banners }
                    .map { banner -> BannerDefinition.NewsBanner(banner.text, banner.buttonTitle, banner.url) }

                // New news banners replace all earlier news banners, while other kinds are kept.
                // Sorting then puts news first.
                products.value = bannerProducts
                    .plus(products.value?.filterNot { it is BannerDefinition.NewsBanner } ?: listOf())
                    .sortedWith(ProductOrderComparator())
            }
        } catch (throwable: Exception) {
            Logger.error("KioskMainViewModel", throwable.message)
        }
    }

    fun getDebugEnabled(): LiveData<Boolean> {
        return debugEnabled
    }

    fun dismissAlert() {
        alertEvent.value = null
    }

    fun saveProduct(userProduct: UserProductDto) {
        // Marks the product as opened, and the completion is ignored.
        subscribeToCompletable(productStore.markOpened(userProduct), onComplete = ProductSaveIgnorer)
    }

    /**
     * Maps each nearby result to a banner, replaces earlier nearby banners and keeps the rest,
     * then re-sorts. Request events and errors go to no-op callbacks.
     */
    fun loadNearbyProducts(it: Location) {
        launchSingleWithParam(getNearbyProductsUseCase, NearbyProductsUseCase.Param(it.latitude, it.longitude),
            { result ->
                val nearByProducts = result.nearBy.map { dto -> BannerDefinition.NearbyProductBanner(dto) }

                products.value = nearByProducts.plus(products.value?.filterNot { it is BannerDefinition.NearbyProductBanner } ?: listOf())
                    .sortedWith(ProductOrderComparator())
            }, NearbyEventIgnorer, NearbyErrorIgnorer)
    }

    /**
     * This and the following objects are named no-op callbacks for the launch helpers, and each
     * one discards its argument.
     */
    private object DebugModeStartIgnorer : (() -> Unit) {

        override fun invoke() {
            // do nothing
        }
    }

    private object DebugModeStoreIgnorer : ((ProductSyncTask.Params) -> Unit) {

        override fun invoke(params: ProductSyncTask.Params) {
            // do nothing
        }
    }

    private object DebugModeErrorIgnorer : ((Throwable) -> Unit) {

        override fun invoke(e: Throwable) {
            // do nothing
        }
    }

    private object BannerStartIgnorer : () -> Unit {

        override fun invoke() {
            // do nothing
        }
    }

    private object BannerStoreIgnorer : ((ProductSyncTask.Params) -> Unit) {

        override fun invoke(params: ProductSyncTask.Params) {
            // do nothing
        }
    }

    private object BannerErrorIgnorer : ((Throwable) -> Unit) {

        override fun invoke(e: Throwable) {
            // do nothing
        }
    }

    private object ProductSaveIgnorer : () -> Unit {

        override fun invoke() {
            // do nothing
        }
    }

    private object NearbyEventIgnorer : ((NearbyProductsUseCase.Request) -> Unit) {

        override fun invoke(it: NearbyProductsUseCase.Request) {
            // do nothing
        }
    }

    private object NearbyErrorIgnorer : ((Throwable) -> Unit) {

        override fun invoke(error: Throwable) {
            // do nothing
        }
    }

    companion object
}
