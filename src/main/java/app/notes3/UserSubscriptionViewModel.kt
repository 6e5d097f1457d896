/*
 * Tracks whether the injected product has an active subscription, recomputing the flag from each
 * emission of the subscription manager's active-subscriptions stream.
 */
package app.notes3

import app.common.BaseViewModel
import app.scheduling.SchedulerFacade
import app.subscription2.UserSubscriptionManager
import com.welrivio.core.application.products.UserProductDto
import javax.inject.Inject

class UserSubscriptionViewModel @Inject constructor(val userProductDto: UserProductDto,
                                subscriptionStore: UserSubscriptionManager,
                                schedulerFacade: SchedulerFacade
) : BaseViewModel(schedulerFacade) {

    /**
     * Stays false until the stream first emits.
     */
    var isSubscribed: Boolean = false

    init {
        subscribeToFlowable(subscriptionStore.observeActiveSubscriptions()) {
            isSubscribed = subscriptionStore.hasActiveSubscription(it, userProductDto)
        }
    }
}
