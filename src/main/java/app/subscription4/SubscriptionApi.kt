/*
 * Retrofit description of the subscription endpoints: a POST that stores one subscription and a
 * GET that lists them.
 */
package app.subscription4

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface SubscriptionApi {

    /**
     * The leading slash makes Retrofit resolve the path from the host root, replacing the base
     * URL's path instead of appending to it.
     */
    @POST("/api/v2/subscriptions")
    @Headers("Content-Type: application/json")
    fun saveSubscription(@Body message: UserSubscriptionMessage): Completable

    @GET("/api/v2/subscriptions")
    @Headers("Content-Type: application/json")
    fun getSubscriptions(@Query("includeExpired") includeExpired: Boolean = false): Single<List<UserSubscriptionResponse>>
}
