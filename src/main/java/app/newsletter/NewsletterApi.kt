package app.newsletter

import fb.b_2
import fb.w_2

import je.DELETE
import je.GET
import je.Headers
import je.POST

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
