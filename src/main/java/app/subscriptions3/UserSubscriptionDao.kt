package app.subscriptions3

import com.welrivio.core.data.local.subscriptions.UserSubscription
import io.reactivex.Completable as b_2
import io.reactivex.Flowable as h_2
import io.reactivex.Maybe as l_2

interface UserSubscriptionDao {

    fun observeByUser(userId: String): l_2<List<UserSubscription>>

    fun getByUser(userId: String): List<UserSubscription>

    fun observeAllUsers(): h_2<List<UserSubscription>>

    fun getAllUsers(): List<UserSubscription>

    /**
     * Looks up a single subscription by key, unlike the per-user list reads.
     */
    fun getByKey(key: String): l_2<UserSubscription>

    fun insert(userSubscription: UserSubscription): Long

    fun delete(userSubscription: UserSubscription): b_2

    /**
     * Returns nothing, while insert returns a Long and delete a wrapped result.
     */
    fun update(userSubscription: UserSubscription)
}
