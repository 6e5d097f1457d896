/*
 * Reads and writes per-user subscription records. Lookups by user or across all users come both as
 * a reactive type and as a plain synchronous list. Records can also be found by key, inserted,
 * deleted or updated.
 */
package app.subscriptions3

import com.welrivio.core.data.local.subscriptions.UserSubscription
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe

interface UserSubscriptionDao {

    fun observeByUser(userId: String): Maybe<List<UserSubscription>>

    fun getByUser(userId: String): List<UserSubscription>

    fun observeAllUsers(): Flowable<List<UserSubscription>>

    fun getAllUsers(): List<UserSubscription>

    fun getByKey(key: String): Maybe<UserSubscription>

    fun insert(userSubscription: UserSubscription): Long

    /**
     * This is the only write that returns a Completable; insert and update return directly.
     */
    fun delete(userSubscription: UserSubscription): Completable

    fun update(userSubscription: UserSubscription)
}
