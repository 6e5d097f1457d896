package app.subscription2

import com.welrivio.core.data.local.subscriptions.UserSubscription
import io.reactivex.subjects.BehaviorSubject as a_2
import io.reactivex.Observable as q_2

class SubscriptionUpdateStore {

    /**
     * The first message holds a null subscription; postUpdate always posts a non-null one.
     */
    private val subject = a_2.createDefault(UpdateMessage(null))

    val updates: q_2<UpdateMessage>
        get() = subject

    class UpdateMessage(val subscription: UserSubscription?)

    fun postUpdate(subscription: UserSubscription) {
        subject.onNext(UpdateMessage(subscription))
    }
}
