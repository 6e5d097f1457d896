package app.newsletter

import ge.Retrofit

import app.callback.ResultCallback

class NewsletterRepository(private val retrofit: Retrofit) : ResultCallback {

  override fun onSuccess() {
    retrofit.b(NewsletterApi::class.java).subscribe().f()
  }

  override fun onFailure() {
    retrofit.b(NewsletterApi::class.java).unsubscribe().f()
  }

  /**
   * Each read issues a request; the value is the server's isRegistered flag.
   */
  override val isCancelled: Boolean
    get() = retrofit.b(NewsletterApi::class.java).getSubscription().b().isRegistered
}
