package app.subscription2

import com.welrivio.core.data.local.subscriptions.UserSubscription
import ec.a_2
import fb.q_2

class SubscriptionUpdateStore {

    /**
     * The first message holds a null subscription; postUpdate always posts a non-null one.
     */
    private val subject = a_2.K(UpdateMessage(null))

    val updates: q_2<UpdateMessage>
        get() = subject

    class UpdateMessage(val subscription: UserSubscription?)

    fun postUpdate(subscription: UserSubscription) {
        subject.e(UpdateMessage(subscription))
    }
}
