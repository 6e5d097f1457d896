package app.newsletter

import io.reactivex.Completable as b_2
import io.reactivex.Single as w_2

import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * All three calls share one path; the HTTP method alone selects read, subscribe or unsubscribe.
 */
interface NewsletterApi {

  @Headers("Content-Type: application/json")
  @GET("/api/v2/newsletters")
  fun getSubscription(): w_2<NewsletterResponse>

  @Headers("Content-Type: application/json")
  @POST("/api/v2/newsletters")
  fun subscribe(): b_2

  @Headers("Content-Type: application/json")
  @DELETE("/api/v2/newsletters")
  fun unsubscribe(): b_2
}
