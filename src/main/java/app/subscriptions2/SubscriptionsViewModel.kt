/*
 * View model for the active-subscriptions screen. It keeps the first list emitted by the
 * subscription manager, then patches expiry times from a stream of update messages. Updates change
 * the held DTOs in place and are announced through a separate LiveData, so the screen refreshes
 * rows from that rather than from a new list.
 */
package app.subscriptions2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.BaseViewModel
import app.scheduling.SchedulerFacade
import app.subscription2.SubscriptionUpdateStore
import app.subscription2.UserSubscriptionManager
import com.welrivio.core.application.subscription.UserSubscriptionDto
import com.welrivio.core.data.local.subscriptions.UserSubscription
import javax.inject.Inject

class SubscriptionsViewModel @Inject constructor(
        subscriptionStore: UserSubscriptionManager
        , userSubscriptionToUpdateMessageBus: SubscriptionUpdateStore
        , schedulerFacade: SchedulerFacade
) : BaseViewModel(schedulerFacade) {
    private val subscriptions = MutableLiveData<List<UserSubscriptionDto>>()
    private val updatedSubscription = MutableLiveData<UserSubscription>()

    init {
        subscribeToFlowable<List<UserSubscriptionDto>> (
            subscriptionStore.observeActiveSubscriptions()
            , onNext = {
                if(subscriptions.value == null) {
                    subscriptions.value = it
                }
            }
        )

        // Apply the new expiry to the listed subscriptions of the updated product
        subscribeToObservable(userSubscriptionToUpdateMessageBus.updates) { subMessage ->
            subscriptions.value
                ?.filter { it.userProductDto.appProductId == subMessage.subscription?.appProductId}
                ?.forEach {
                    it.endTime = subMessage.subscription!!.expiresAfter
                    // The list LiveData is not reassigned, so this is the only signal observers
                    // get; it fires once per matching item.
                    updatedSubscription.value = subMessage.subscription
                }
        }
    }

    fun getSubscriptions(): LiveData<List<UserSubscriptionDto>> {
        return subscriptions
    }

    fun getUpdatedSubscription(): LiveData<UserSubscription> = updatedSubscription
}
