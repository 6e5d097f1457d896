/*
 * Keeps subscriptions in step with the remote API through the unqualified, authenticated Retrofit.
 * save posts one subscription. getSubscriptions fetches the remote list and joins it with the
 * locally stored subscription products. Both methods block the calling thread until the network
 * call finishes, and RxJava rethrows any error to the caller.
 */
package app.subscription4

import app.subscriptions.SubscriptionStore
import app.subscriptions3.SubscriptionDao
import com.welrivio.core.data.local.subscriptions.UserSubscription
import retrofit2.Retrofit
import javax.inject.Inject

class SubscriptionRepositoryImpl @Inject constructor(
    private val subscriptionRepository: SubscriptionDao,
    private val retrofit: Retrofit
) : SubscriptionStore {

    /**
     * productId is sent as storeProductExternalId, the same key that getSubscriptions matches on
     * when reading back.
     */
    override fun save(userSubscription: UserSubscription) {
        // A new service proxy is created from the injected Retrofit on every call.
        val subscriptionApi = retrofit.create(SubscriptionApi::class.java)

        // The store is always sent as "Google", and the expiry as the text of expiresAfter.toLocalDateTime().
        subscriptionApi.saveSubscription(UserSubscriptionMessage(
                userSubscription.productId,
                "Google",
                userSubscription.expiresAfter.toLocalDateTime().toString())
        ).blockingAwait()
    }

    override fun getSubscriptions(): List<UserSubscription> {
        val subscriptionApi = retrofit.create(SubscriptionApi::class.java)
        // blockingFirst waits for the DAO's first emission and uses it as a snapshot of the stored
        // products.
        val products = subscriptionRepository.observeAll().blockingFirst()
        val subscriptions = subscriptionApi.getSubscriptions().blockingGet()

        // Each remote entry is matched to the first local product whose productId equals its
        // storeProductExternalId. Entries without a match become null and are dropped by
        // filterNotNull, so three remote entries with one unknown id yield two results.
        return subscriptions.map { subscription ->
            products.find { it.productId == subscription.storeProductExternalId }
                    ?.let {

                        // The remote expiry is a local date-time string interpreted as UTC
                        val expiresAfter = org.threeten.bp.ZonedDateTime.of(org.threeten.bp.LocalDateTime.parse(subscription.expiresAfter), org.threeten.bp.ZoneId.of("Z"))

                        // Built results carry id 0L and the local appProductId, and leave the last
                        // four fields null.
                        UserSubscription(
                                0L,
                                it.appProductId,
                                expiresAfter,
                                subscription.storeProductExternalId,
                                null,
                                null,
                                null,
                                null
                        )
                    }
        }.filterNotNull()
    }
}
