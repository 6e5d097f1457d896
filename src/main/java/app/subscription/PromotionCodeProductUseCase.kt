/*
 * Fetches the promotion products for a promotion code and user, returning them on the right or a
 * status on the left. The code is checked before the user id, so a call with both blank reports
 * PromotionCodeEmpty and never reaches the API.
 */
package app.subscription

import app.core.Either
import app.core.ParamOperation
import app.promotion.PromotionCodeApi
import com.welrivio.core.data.remote.promotioncode.PromotioncodeProduct
import javax.inject.Inject

class PromotionCodeProductUseCase @Inject constructor(
    private val promotioncodeProvider: PromotionCodeApi,
) : ParamOperation<PromotionCodeProductUseCase.PromotionCodeStatus, PromotionCodeProductUseCase.Result, PromotionCodeProductUseCase.Param>() {

    override fun run(param: Param): Either<PromotionCodeStatus, Result> {
        val promotionCode = param.promotioncode
        if (promotionCode.isNullOrBlank()) {
            return Either.Left(PromotionCodeStatus.PromotionCodeEmpty)
        }

        val userId = param.userId
        if (userId.isNullOrBlank()) {
            return Either.Left(PromotionCodeStatus.UserIdEmpty)
        }

        val products = promotioncodeProvider.searchPromotionProducts(promotionCode, userId)
        // Only a null result counts as not found; an empty list is still returned as success.
        if (products != null) {
            return Either.Right(Result(products))
        } else {
            return Either.Left(PromotionCodeStatus.PromotionCodeNotFound)
        }
    }

    /**
     * Both fields may be null; run rejects null or blank values.
     */
    data class Param(
        val promotioncode: String?,
        val userId: String?,
    )

    data class Result(
        val promotioncodeProducts: List<PromotioncodeProduct>,
    )

    sealed class PromotionCodeStatus {
        object PromotionCodeEmpty : PromotionCodeStatus()

        object PromotionCodeValid : PromotionCodeStatus()

        object PromotionCodeNotFound : PromotionCodeStatus()

        object UserIdEmpty : PromotionCodeStatus()

        object NetworkUnavailable : PromotionCodeStatus()
    }

}
