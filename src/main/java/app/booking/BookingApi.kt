package app.booking

import app.promotion.PromotionCodeApi
import com.google.gson.annotations.SerializedName
import com.welrivio.core.data.remote.promotioncode.PromotioncodeProduct
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import javax.inject.Inject

/**
 * Promotion codes over HTTP: GET promotioncodes/{code}/products lists what a code unlocks,
 * POST promotioncodes/{code}/redemptions redeems it for a user.
 */
class BookingApi @Inject constructor(private val retrofit: Retrofit) : PromotionCodeApi {

    interface Endpoints {
        @GET("promotioncodes/{code}/products")
        fun products(@Path("code") code: String, @Query("userId") userId: String): Single<List<PromotioncodeProduct>>

        @POST("promotioncodes/{code}/redemptions")
        fun redeem(@Path("code") code: String, @Body request: RedeemRequest): Completable
    }

    data class RedeemRequest(
        @SerializedName("user_id") val userId: String,
        @SerializedName("product_id") val productId: String
    )

    /** Null when the server knows no such code (404). */
    override fun searchPromotionProducts(promotionCode: String, userId: String): List<PromotioncodeProduct>? = try {
        retrofit.create(Endpoints::class.java).products(promotionCode, userId).blockingGet()
    } catch (ex: HttpException) {
        if (ex.code() == 404) null else throw ex
    }

    /** Idle when redeemed, Failed when the server refuses the code, Loading when it could not be reached. */
    override fun redeemPromotionCode(promotionCode: String, userId: String, productId: String): PromotionCodeApi.RedeemOutcome = try {
        retrofit.create(Endpoints::class.java).redeem(promotionCode, RedeemRequest(userId, productId)).blockingAwait()
        PromotionCodeApi.RedeemOutcome.IdleOutcome
    } catch (ex: HttpException) {
        PromotionCodeApi.RedeemOutcome.FailedOutcome
    } catch (ex: Exception) {
        PromotionCodeApi.RedeemOutcome.LoadingOutcome
    }
}
