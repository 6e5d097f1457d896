package app.subscriptions3

import com.welrivio.core.data.local.subscriptions.Subscription
import io.reactivex.Flowable as h_2
import io.reactivex.Maybe as l_2

interface SubscriptionDao {

    fun insert(subscription: Subscription): Long

    fun getByAppProductId(appProductId: String): l_2<List<Subscription>>

    fun observeAll(): h_2<List<Subscription>>

    /**
     * Plain list read, unlike the wrapped results of getByAppProductId and observeAll.
     */
    fun getAll(): List<Subscription>
}
