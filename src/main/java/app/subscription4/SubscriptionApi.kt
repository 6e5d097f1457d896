package app.subscription4

import io.reactivex.Completable as b_2
import io.reactivex.Single as w_2
import retrofit2.http.Body as a_2
import retrofit2.http.GET as f_2
import retrofit2.http.Headers as k_2
import retrofit2.http.POST as o_2
import retrofit2.http.Query as t_2

interface SubscriptionApi {

    @o_2("/api/v2/subscriptions")
    @k_2("Content-Type: application/json")
    fun saveSubscription(@a_2 message: UserSubscriptionMessage): b_2

    /**
     * When called without an argument, includeExpired is sent as false.
     */
    @f_2("/api/v2/subscriptions")
    @k_2("Content-Type: application/json")
    fun getSubscriptions(@t_2("includeExpired") includeExpired: Boolean = false): w_2<List<UserSubscriptionResponse>>
}
