package subscription

import org.threeten.bp.ZonedDateTime as u_2

class SubscriptionEntity(val appProductId : String,
                         val expiresAfter: u_2,
                         val productId : String,
                         val username: String?,
                         val purchaseToken: String?,
                         val outToken: String?,
                         val purchaseTime: Long?) {

    /**
     * Stays 0 until assigned after construction; SubscriptionRepository copies UserSubscription.id
     * into it.
     */
    var subscriptionId : Long = 0
}
