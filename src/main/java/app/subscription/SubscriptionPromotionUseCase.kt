/*
 * Redeems a promotion code for a named subscription and user, returning Unit on success or a
 * status on the left. Inputs are checked in the order code, subscription name, user id, and the
 * first one that is null or blank decides the status without calling the API.
 */
package app.subscription

import app.core.Either
import app.core.ThrowingParamOperation
import app.promotion.PromotionCodeApi
import javax.inject.Inject

class SubscriptionPromotionUseCase @Inject constructor(
    private val promotioncodeProvider: PromotionCodeApi,
) : ThrowingParamOperation<SubscriptionPromotionUseCase.SubscriptionPromotionStatus, SubscriptionPromotionUseCase.Param>() {

    override fun run(param: Param): Either<SubscriptionPromotionStatus, Unit> {
        val promotionCode = param.promotioncode
        if (promotionCode.isNullOrBlank()) {
            return Either.Left(SubscriptionPromotionStatus.PromotionCodeMissing)
        }

        val subscriptionName = param.subscriptionName
        if (subscriptionName.isNullOrBlank()) {
            return Either.Left(SubscriptionPromotionStatus.SubscriptionNameMissing)
        }

        val userId = param.userId
        if (userId.isNullOrBlank()) {
            return Either.Left(SubscriptionPromotionStatus.UserIdMissing)
        }

        // The API takes the user id before the subscription name, unlike the field order of Param.
        val promotionStatus =
            promotioncodeProvider.redeemPromotionCode(promotionCode, userId, subscriptionName)

        // Only IdleOutcome counts as success. FailedOutcome becomes SubscriptionMismatch, while
        // LoadingOutcome and every other outcome become PromotionNotApplicable.
        return when (promotionStatus) {
            PromotionCodeApi.RedeemOutcome.IdleOutcome -> Either.Right(Unit)
            PromotionCodeApi.RedeemOutcome.FailedOutcome -> Either.Left(SubscriptionPromotionStatus.SubscriptionMismatch)
            PromotionCodeApi.RedeemOutcome.LoadingOutcome -> Either.Left(SubscriptionPromotionStatus.PromotionNotApplicable)
            else -> Either.Left(SubscriptionPromotionStatus.PromotionNotApplicable)
        }
    }

    /**
     * The fields are nullable so that run can report which one is missing.
     */
    data class Param(
        val promotioncode: String?,
        val subscriptionName: String?,
        val userId: String?,
    )

    sealed class SubscriptionPromotionStatus {
        object PromotionCodeMissing : SubscriptionPromotionStatus()
        object UserIdMissing : SubscriptionPromotionStatus()
        object SubscriptionNameMissing : SubscriptionPromotionStatus()
        object SubscriptionMismatch : SubscriptionPromotionStatus()
        object PromotionNotApplicable : SubscriptionPromotionStatus()
    }
}
