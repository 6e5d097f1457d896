/*
 * Describes a Retrofit service on one newsletter path. GET reads the registration state, POST
 * registers and DELETE unregisters, and each request sends a JSON content type header.
 */
package app.newsletter

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

interface NewsletterApi {

  @Headers("Content-Type: application/json")
  @GET("/api/v2/newsletters")
  fun getSubscription(): Single<NewsletterResponse>

  @Headers("Content-Type: application/json")
  @POST("/api/v2/newsletters")
  fun subscribe(): Completable

  @Headers("Content-Type: application/json")
  @DELETE("/api/v2/newsletters")
  fun unsubscribe(): Completable
}
