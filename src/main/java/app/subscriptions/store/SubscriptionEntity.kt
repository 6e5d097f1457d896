/*
 * Holds one stored subscription; subscriptionId defaults to 0 and is set after construction.
 */
package app.subscriptions.store

public class SubscriptionEntity(
    public val productId: String,
    public val period: String,
    public val appProductId: String,
) {
    public var subscriptionId: Long = 0
}
