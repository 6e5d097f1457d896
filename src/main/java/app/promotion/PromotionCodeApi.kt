/*
 * Declares the calls for looking up the products tied to a promotion code and user, and for
 * redeeming a code for one product. The redeem outcome states are singleton objects.
 */
package app.promotion

import com.welrivio.core.data.remote.promotioncode.PromotioncodeProduct

interface PromotionCodeApi {
    fun searchPromotionProducts(promotionCode: String, userId: String): List<PromotioncodeProduct>?

    fun redeemPromotionCode(promotionCode: String, userId: String, productId: String): RedeemOutcome

    sealed class RedeemOutcome {
        object IdleOutcome : RedeemOutcome()
        object LoadingOutcome : RedeemOutcome()
        object FailedOutcome : RedeemOutcome()
    }
}
