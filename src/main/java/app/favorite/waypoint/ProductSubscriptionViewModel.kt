/*
 * Keeps a subscribed flag up to date for one product. Every list of active subscriptions emitted
 * by UserSubscriptionManager is checked with hasActiveSubscription against userProductDto. The
 * flag starts false and stays false until the first emission arrives.
 */
package app.favorite.waypoint

import app.common.BaseViewModel
import app.scheduling.SchedulerFacade
import app.subscription2.UserSubscriptionManager
import com.welrivio.core.application.products.UserProductDto
import javax.inject.Inject

class ProductSubscriptionViewModel @Inject constructor(val userProductDto: UserProductDto, subscriptionStore: UserSubscriptionManager, schedulerFacade: SchedulerFacade) : BaseViewModel(schedulerFacade) {

    var subscribed = false

    init {
        subscribeToFlowable(subscriptionStore.observeActiveSubscriptions()) { activeSubscriptions ->
            subscribed = subscriptionStore.hasActiveSubscription(activeSubscriptions, userProductDto)
        }
    }
}
