/*
 * Posted on the event bus after SyncSubscriptionsUseCase applies store data to local rows.
 */
package app.subscription2

import app.core.AppEvent

sealed class SubscriptionEvent : AppEvent() {
    object SubscriptionsChanged : SubscriptionEvent()
}
