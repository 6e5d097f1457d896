/*
 * Declares storage access for SubscriptionEntity rows. Several lookups come both as a blocking
 * list call and as an Rx stream. SubscriptionRepository wraps this interface to expose
 * UserSubscription objects.
 */
package subscription

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe

interface SubscriptionDao {
    fun getMaybe(appProductId : String): Maybe<List<SubscriptionEntity>>

    fun getByAppProductId(appProductId : String): List<SubscriptionEntity>

    fun getAllFlowable() : Flowable<List<SubscriptionEntity>>

    fun getAll() : List<SubscriptionEntity>

    fun getByPurchaseToken(purchaseToken: String) : Maybe<SubscriptionEntity>

    fun insert(subscriptionEntity: SubscriptionEntity) : Long

    fun delete(subscriptionEntity: SubscriptionEntity): Completable

    fun update(subscriptionEntity: SubscriptionEntity)
}
