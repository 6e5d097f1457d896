/*
 * Stores and reads subscriptions: an insert returning a Long, a lookup per product, and all rows
 * either as a live stream or a synchronous list.
 */
package app.subscriptions3

import com.welrivio.core.data.local.subscriptions.Subscription
import io.reactivex.Flowable
import io.reactivex.Maybe

interface SubscriptionDao {

    fun insert(subscription: Subscription): Long

    fun getByAppProductId(appProductId: String): Maybe<List<Subscription>>

    fun observeAll(): Flowable<List<Subscription>>

    fun getAll(): List<Subscription>
}
