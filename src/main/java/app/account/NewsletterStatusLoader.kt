/*
 * Reads the provider's isCancelled flag and returns it as NewsletterStatus.hasNewsletter; any
 * exception becomes Failed.
 */
package app.account

import javax.inject.Inject
import app.callback.ResultCallback
import app.core.Either
import app.core.Either.Left
import app.core.Either.Right
import app.core.Operation

class NewsletterStatusLoader @Inject constructor(
    private val newsletterProvider: ResultCallback
) : Operation<NewsletterStatusLoader.NewsletterStatusResult, NewsletterStatusLoader.NewsletterStatus>() {
    data class NewsletterStatus(
        val hasNewsletter: Boolean
    ) {
        override fun toString(): String = "Result(hasNewsletter=$hasNewsletter)"
    }
    sealed class NewsletterStatusResult {
        object Failed : NewsletterStatusResult()
    }

    override fun run(): Either<NewsletterStatusResult, NewsletterStatus> = try {
        // The flag is passed through unchanged: isCancelled true yields hasNewsletter true.
        val hasNewsletter = newsletterProvider.isCancelled
        Right(NewsletterStatus(hasNewsletter))
    } catch (exception: Exception) {
        // The exception itself is not forwarded, so callers see only that the read failed.
        Left(NewsletterStatusResult.Failed)
    }
}
