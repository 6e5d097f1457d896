/*
 * Saves UserSubscription records and returns the stored list.
 */
package app.subscriptions

import com.welrivio.core.data.local.subscriptions.UserSubscription

interface SubscriptionStore {

  fun save(userSubscription: UserSubscription)

  fun getSubscriptions(): List<UserSubscription>
}
