/*
 * Backs the screen where a promotion code is redeemed for a product. It exposes the injected user
 * product and cover images, and activate hands the code, product id and account owner to
 * SubscriptionPromotionUseCase. Cover images arrive through the init subscription once loadProduct
 * asks the loader to load. activate reports through three LiveData fields: activating for a call
 * in flight, productLoading for a redemption, and activationResult for the status the use case
 * returns.
 */
package app.promotioncode

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.BaseViewModel
import app.coverimage.CoverImageLoader
import app.extensions.launchMaybeWithParam
import app.logging.Logger
import app.scheduling.SchedulerFacade
import app.subscription.SubscriptionPromotionUseCase
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.remote.promotioncode.PromotioncodeProduct
import com.welrivio.droid.application.CoverImage
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject

class PromotioncodeProductViewModel @Inject constructor(
        private val promotioncodeUseCase: SubscriptionPromotionUseCase,
        schedulerFacade: SchedulerFacade,
        private val coverImageStore: CoverImageLoader,
        private val userProductDto: UserProductDto
) : BaseViewModel(schedulerFacade) {

    private val activating = MutableLiveData<Boolean>()
    private val activatingLive: LiveData<Boolean> = activating
    /**
     * True only after a success; complete and exception both set it back to false.
     */
    private val productLoading = MutableLiveData<Boolean>()
    private val productLoadingLive: LiveData<Boolean> = productLoading
    private val activationResult = MutableLiveData<SubscriptionPromotionUseCase.SubscriptionPromotionStatus>()
    private val activationResultLive: LiveData<SubscriptionPromotionUseCase.SubscriptionPromotionStatus> = activationResult
    private val promotioncodeProduct = MutableLiveData<PromotioncodeProduct>()
    private val userProduct = MutableLiveData<UserProductDto>()
    private val coverImage = MutableLiveData<CoverImage>()

    init {
        val coverImageObservable = coverImageStore.getCoverImage()
        // If the cover stream errors, the error is logged and the stream ends, leaving coverImage
        // at its last value.
        coverImageObservable
                .observeOn(schedulerFacade.ui)
                .subscribeBy(onError = { error ->
                    Logger.error("PromotioncodeProductViewModel", "error coverImage loading", error)
                }, onNext = { cover ->
                    coverImage.setValue(cover)
                })
                .addTo(disposables)
        // Set once from the injected product and never changed afterwards.
        userProduct.setValue(userProductDto)
    }

    fun getCoverImage(): LiveData<CoverImage> = coverImage
    fun getActivationResult(): LiveData<SubscriptionPromotionUseCase.SubscriptionPromotionStatus> = activationResultLive
    fun getProductLoading(): LiveData<Boolean> = productLoadingLive
    fun getUserProduct(): LiveData<UserProductDto> = userProduct
    fun getActivating(): LiveData<Boolean> = activatingLive

    /**
     * Only triggers the cover image loader; the loaded image comes back through the init
     * subscription.
     */
    fun loadProduct() {
        coverImageStore.load()
    }

    /**
     * All three arguments may be null and go into Param unchecked.
     */
    fun activate(promotionCode: String?, productId: String?, accountOwner: String?) {
        // Repeated calls are dropped while activating is true; every outcome hands it false, and a
        // redemption raises productLoading, the signal to move on.
        if (activating.value == true) {
            return
        }
        activating.setValue(true)
        // activationResult is given null on success so an earlier status is not shown again; a
        // thrown error adds no status.
        launchMaybeWithParam(this, promotioncodeUseCase, SubscriptionPromotionUseCase.Param(promotionCode, productId, accountOwner),
                onSuccess = {
                    activating.setValue(false)
                    productLoading.setValue(true)
                    activationResult.setValue(null)
                },
                onComplete = { result ->
                    activating.setValue(false)
                    productLoading.setValue(false)
                    activationResult.setValue(result)
                },
                onException = { error ->
                    activating.setValue(false)
                    productLoading.setValue(false)
                })
    }

}
