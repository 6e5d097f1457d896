/*
 * Implements UserSubscriptionDao on top of SubscriptionDao by translating between the stored
 * SubscriptionEntity and the UserSubscription model in both directions. Reads fetch entities from
 * the DAO and map each one through convert. For stream-returning calls, that mapping sits inside
 * the Rx map operator, so it runs on every emission. Writes turn the model back into an entity
 * with toEntity, pass it to the matching DAO method and return that method's result unchanged.
 */
package subscription

import app.subscriptions3.UserSubscriptionDao

import com.welrivio.core.data.local.subscriptions.UserSubscription

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe

class SubscriptionRepository(private val dao: SubscriptionDao) : UserSubscriptionDao {

    /**
     * The arguments are positional, so their order must match the UserSubscription constructor,
     * with the id taken from subscriptionId.
     */
    private fun convert(entity: SubscriptionEntity) : UserSubscription {
        return UserSubscription(entity.subscriptionId, entity.appProductId, entity.expiresAfter, entity.productId, entity.username, entity.purchaseToken, entity.outToken, entity.purchaseTime)
    }

    /**
     * The id is assigned after construction because SubscriptionEntity holds it only as a mutable
     * property.
     */
    private fun UserSubscription.toEntity() : SubscriptionEntity {
        val entity = SubscriptionEntity(this.appProductId, this.expiresAfter, this.productId, this.username, this.purchaseToken, this.outToken, this.purchaseTime)
        entity.subscriptionId = this.id
        return entity
    }

    override fun observeByUser(appProductId: String): Maybe<List<UserSubscription>> {
        return dao.getMaybe(appProductId)
            .map { list -> list.map { convert(it) } }
    }

    override fun getByUser(appProductId: String): List<UserSubscription> {
        return dao.getByAppProductId(appProductId).map { convert(it) }
    }

    override fun observeAllUsers(): Flowable<List<UserSubscription>> {
        return dao.getAllFlowable()
            .map { list -> list.map { convert(it) } }
    }

    override fun getAllUsers(): List<UserSubscription> {
        return dao.getAll().map { convert(it) }
    }

    override fun getByKey(purchaseToken: String) : Maybe<UserSubscription> {
        return dao.getByPurchaseToken(purchaseToken).map {
            convert(it)
        }
    }

    override fun insert(userSubscription: UserSubscription): Long {
        return dao.insert(userSubscription.toEntity())
    }

    override fun delete(userSubscription: UserSubscription): Completable {
        return dao.delete(userSubscription.toEntity())
    }

    override fun update(userSubscription: UserSubscription) {
        dao.update(userSubscription.toEntity())
    }
}
