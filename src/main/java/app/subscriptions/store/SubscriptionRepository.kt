/*
 * Adapts the local SubscriptionDao to the SubscriptionDataSource interface by converting between
 * SubscriptionEntity and the core Subscription model. Each read maps every entity in the returned
 * list, and insert converts the model before delegating. The id is named subscriptionId on the
 * entity and id on the model. It is copied after construction in both directions.
 */
package app.subscriptions.store

import com.welrivio.core.data.local.subscriptions.Subscription
import io.reactivex.Flowable
import io.reactivex.Maybe
import app.subscriptions3.SubscriptionDao as SubscriptionDataSource

public class SubscriptionRepository(
    private val dao: SubscriptionDao,
) : SubscriptionDataSource {
    private fun SubscriptionEntity.toSubscription(): Subscription =
        Subscription(productId, period, appProductId)
            .apply { id = subscriptionId }

    private fun Subscription.toEntity(): SubscriptionEntity =
        SubscriptionEntity(productId, period, appProductId)
            .apply { subscriptionId = id }

    override fun insert(subscription: Subscription): Long = dao.insert(subscription.toEntity())

    override fun getByAppProductId(appProductId: String): Maybe<List<Subscription>> =
        dao.get(appProductId).map { list -> list.map { it.toSubscription() } }

    override fun observeAll(): Flowable<List<Subscription>> =
        dao.getAllFlowable().map { list -> list.map { it.toSubscription() } }

    override fun getAll(): List<Subscription> = dao.getAll().map { it.toSubscription() }
}
