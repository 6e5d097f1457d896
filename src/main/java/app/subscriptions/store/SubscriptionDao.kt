package app.subscriptions.store

import fb.h_2
import fb.l_2

public interface SubscriptionDao {
    public fun get(appProductId: String): l_2<List<SubscriptionEntity>>

    public fun getAllFlowable(): h_2<List<SubscriptionEntity>>

    public fun getAll(): List<SubscriptionEntity>

    /**
     * Returns a Long, which the repository hands straight back to its callers.
     */
    public fun insert(subscription: SubscriptionEntity): Long
}
