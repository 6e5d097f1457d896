package subscription

import io.reactivex.Completable as b_2
import io.reactivex.Flowable as h_2
import io.reactivex.Maybe as l_2

/**
 * Methods take or return SubscriptionEntity; SubscriptionRepository maps them to UserSubscription.
 */
interface SubscriptionDao {
    fun getMaybe(appProductId : String): l_2<List<SubscriptionEntity>>

    fun getByAppProductId(appProductId : String): List<SubscriptionEntity>

    fun getAllFlowable() : h_2<List<SubscriptionEntity>>

    fun getAll() : List<SubscriptionEntity>

    fun getByPurchaseToken(purchaseToken: String) : l_2<SubscriptionEntity>

    /**
     * The returned Long is passed straight through by SubscriptionRepository.insert.
     */
    fun insert(subscriptionEntity: SubscriptionEntity) : Long

    fun delete(subscriptionEntity: SubscriptionEntity): b_2

    fun update(subscriptionEntity: SubscriptionEntity)
}
