package app.subscription4

import app.subscriptions.SubscriptionStore
import app.subscriptions3.SubscriptionDao
import com.welrivio.core.data.local.subscriptions.UserSubscription
import ge.u_2

class SubscriptionRepositoryImpl(
    private val subscriptionRepository: SubscriptionDao,
    private val retrofit: u_2
) : SubscriptionStore {

    override fun save(userSubscription: UserSubscription) {
        val subscriptionApi = retrofit.b(SubscriptionApi::class.java)

        // The store is always sent as "Google", and the expiry as the text of expiresAfter.E().
        subscriptionApi.saveSubscription(UserSubscriptionMessage(
                userSubscription.productId,
                "Google",
                userSubscription.expiresAfter.E().toString())
        ).f()
    }

    override fun getSubscriptions(): List<UserSubscription> {
        val subscriptionApi = retrofit.b(SubscriptionApi::class.java)
        val products = subscriptionRepository.observeAll().b()
        val subscriptions = subscriptionApi.getSubscriptions().b()

        // Remote entries with no local product of matching productId are dropped. If several
        // products match, the first one wins.
        return subscriptions.map { subscription ->
            products.find { it.productId == subscription.storeProductExternalId }
                    ?.let {

                        // The remote expiry is a local date-time string interpreted as UTC
                        val expiresAfter = ae.u_2.S(ae.h_2.X(subscription.expiresAfter), ae.r_2.t("Z"))

                        // The id is always 0L and the last four fields are always null.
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
