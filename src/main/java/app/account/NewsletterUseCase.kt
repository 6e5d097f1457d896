/*
 * Turns a register flag into one call on the injected ResultCallback: true calls onSuccess, false
 * calls onFailure. Either call throwing an Exception yields Left(SubscriptionFailedError);
 * otherwise the result is Right(Unit).
 */
package app.account

import javax.inject.Inject
import app.callback.ResultCallback
import app.core.Either
import app.core.ThrowingParamOperation

class NewsletterUseCase @Inject constructor(
    private val newsletterProvider: ResultCallback,
) : ThrowingParamOperation<NewsletterUseCase.NewsletterResult, NewsletterUseCase.Param>() {

    override fun run(param: Param): Either<NewsletterResult, Unit> {
        return try {
            if (param.shouldRegister) {
                newsletterProvider.onSuccess()
            } else {
                newsletterProvider.onFailure()
            }
            Either.Right(Unit)
        } catch (exception: Exception) {
            Either.Left(NewsletterResult.SubscriptionFailedError)
        }
    }
    
    data class Param(
        val shouldRegister: Boolean,
    )
    
    sealed class NewsletterResult {
        object SubscriptionFailedError : NewsletterResult()
    }
}
