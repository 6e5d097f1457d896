/*
 * Stores one subscription record with its expiry time and optional purchase data.
 */
package subscription

import org.threeten.bp.ZonedDateTime

class SubscriptionEntity(val appProductId : String,
                         val expiresAfter: ZonedDateTime,
                         val productId : String,
                         val username: String?,
                         val purchaseToken: String?,
                         val outToken: String?,
                         val purchaseTime: Long?) {

    /**
     * This is not a constructor parameter, so it starts at 0; the repository's toEntity copies the
     * model's id into it after construction.
     */
    var subscriptionId : Long = 0
}
