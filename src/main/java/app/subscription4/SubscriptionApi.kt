package app.subscription4

import fb.b_2
import fb.w_2
import je.a_2
import je.f_2
import je.k_2
import je.o_2
import je.t_2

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
