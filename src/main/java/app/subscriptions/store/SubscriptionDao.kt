/*
 * Declares subscription entity storage: a lookup by app product id, an observable full list, a
 * blocking full read and insert.
 */
package app.subscriptions.store

import io.reactivex.Flowable
import io.reactivex.Maybe

public interface SubscriptionDao {
    public fun get(appProductId: String): Maybe<List<SubscriptionEntity>>

    public fun getAllFlowable(): Flowable<List<SubscriptionEntity>>

    public fun getAll(): List<SubscriptionEntity>

    public fun insert(subscription: SubscriptionEntity): Long
}
