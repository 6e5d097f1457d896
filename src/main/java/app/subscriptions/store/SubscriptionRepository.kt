package app.subscriptions.store

import com.welrivio.core.data.local.subscriptions.Subscription
import io.reactivex.Flowable as h_2
import io.reactivex.Maybe as l_2
import subscriptions.SubscriptionDataSource

public class SubscriptionRepository(
    private val dao: SubscriptionDao,
) : SubscriptionDataSource {
    /**
     * The id is assigned after construction in both directions, so it survives a round trip
     * between entity and model.
     */
    private fun SubscriptionEntity.toSubscription(): Subscription =
        Subscription(productId, period, appProductId)
            .apply { id = subscriptionId }

    private fun Subscription.toEntity(): SubscriptionEntity =
        SubscriptionEntity(productId, period, appProductId)
            .apply { subscriptionId = id }

    override fun insert(subscription: Subscription): Long = dao.insert(subscription.toEntity())

    /**
     * Every list from the DAO is converted entry by entry to Subscription.
     */
    override fun getByAppProductId(appProductId: String): l_2<List<Subscription>> =
        dao.get(appProductId).map { list -> list.map { it.toSubscription() } }

    override fun getAllFlowable(): h_2<List<Subscription>> =
        dao.getAllFlowable().map { list -> list.map { it.toSubscription() } }

    override fun getAll(): List<Subscription> = dao.getAll().map { it.toSubscription() }
}
