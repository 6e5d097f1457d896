/*
 * Supplies a product detail screen with subscription state and tour data through LiveData. On
 * construction it starts observing active subscriptions. Each emission recomputes the flag, writes
 * it back onto the injected userProductDto and publishes it. loadTour runs the tour use case and,
 * on success, publishes the tour and its free-tour flag.
 */
package app.tour.detail

import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.BaseViewModel
import app.extensions.launchSingleWithParam
import app.providers.TourByChapterOpsIdUseCase
import app.scheduling.SchedulerFacade
import app.subscription2.UserSubscriptionManager
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.remote.pois.Tour

class ProductDetailViewModel @Inject constructor(
    subscriptionStore: UserSubscriptionManager,
    val userProductDto: UserProductDto,
    private val getTourByTourIdUseCase: TourByChapterOpsIdUseCase,
    schedulerFacade: SchedulerFacade) : BaseViewModel(schedulerFacade) {

    private val activeSubscriptionDataMutable = MutableLiveData<Boolean>()
    val activeSubscriptionData: LiveData<Boolean>
        get() = activeSubscriptionDataMutable
    private val tourDataMutable = MutableLiveData<Tour>()
    val tourData: LiveData<Tour>
        get() = tourDataMutable
    private val freeTourDataMutable = MutableLiveData<Boolean>()
    val freeTourData: LiveData<Boolean>
        get() = freeTourDataMutable

    init {
        // The result is stored on the DTO before it is posted, so the DTO itself carries the
        // latest value as well as the LiveData.
        subscribeToFlowable(subscriptionStore.observeActiveSubscriptions()) { activeSubscriptions ->
            userProductDto.hasActiveSubscription = subscriptionStore.hasActiveSubscription(activeSubscriptions, userProductDto)
            activeSubscriptionDataMutable.setValue(userProductDto.hasActiveSubscription)
        }
    }

    fun loadTour(tourChapterOpsId: String) {
        // Only the success callback does any work; the other two callbacks are empty, so a failed
        // lookup leaves tourData and freeTourData unchanged.
        launchSingleWithParam(
            getTourByTourIdUseCase,
            TourByChapterOpsIdUseCase.Param(tourChapterOpsId),
            {
                tourDataMutable.setValue(it.tour)
                freeTourDataMutable.setValue(it.tour.isFreeTour)
            },
            {},
            {}
        )
    }
}
