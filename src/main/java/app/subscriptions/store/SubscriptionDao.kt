package app.subscriptions.store

import io.reactivex.Flowable as h_2
import io.reactivex.Maybe as l_2

public interface SubscriptionDao {
    public fun get(appProductId: String): l_2<List<SubscriptionEntity>>

    public fun getAllFlowable(): h_2<List<SubscriptionEntity>>

    public fun getAll(): List<SubscriptionEntity>

    /**
     * Returns a Long, which the repository hands straight back to its callers.
     */
    public fun insert(subscription: SubscriptionEntity): Long
}
