/*
 * Adapts the newsletter API to ResultCallback. Success registers the user, failure unregisters the
 * user, and isCancelled returns the server's isRegistered flag. Each call creates a fresh service
 * proxy and blocks its thread until the request finishes.
 */
package app.newsletter

import retrofit2.Retrofit
import javax.inject.Inject

import app.callback.ResultCallback

class NewsletterRepository @Inject constructor(private val retrofit: Retrofit) : ResultCallback {

  override fun onSuccess() {
    // blockingAwait rethrows a request error, so a failed network call surfaces as an exception
    // from onSuccess.
    retrofit.create(NewsletterApi::class.java).subscribe().blockingAwait()
  }

  override fun onFailure() {
    retrofit.create(NewsletterApi::class.java).unsubscribe().blockingAwait()
  }

  override val isCancelled: Boolean
    get() = retrofit.create(NewsletterApi::class.java).getSubscription().blockingGet().isRegistered
}
