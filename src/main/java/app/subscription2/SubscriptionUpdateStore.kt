/*
 * Broadcasts subscription updates to observers. The BehaviorSubject starts with a message holding
 * null, so a new subscriber immediately gets either the latest posted subscription or that null
 * message.
 */
package app.subscription2

import com.welrivio.core.data.local.subscriptions.UserSubscription
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Observable

class SubscriptionUpdateStore {

    private val subject = BehaviorSubject.createDefault(UpdateMessage(null))

    val updates: Observable<UpdateMessage>
        get() = subject

    class UpdateMessage(val subscription: UserSubscription?)

    fun postUpdate(subscription: UserSubscription) {
        subject.onNext(UpdateMessage(subscription))
    }
}
