package app.promotioncode

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.BaseViewModel
import app.coverimage.CoverImageLoader
import app.extensions.launchMaybe
import app.logging.Logger
import app.scheduling.SchedulerFacade
import app.subscription2.SyncSubscriptionsUseCase
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.remote.promotioncode.PromotioncodeProduct
import com.welrivio.droid.application.CoverImage
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

/**
 * Runs a subscription sync to confirm a promotion-code activation and exposes progress and result
 * as LiveData.
 */
class PromotioncodeActivatedViewModel(
        private val synchroniseSubscriptionUseCase: SyncSubscriptionsUseCase,
        schedulerFacade: SchedulerFacade,
        private val coverImageStore: CoverImageLoader,
        private val userProductDto: UserProductDto
) : BaseViewModel(schedulerFacade) {

    private val promotioncodeProduct = MutableLiveData<PromotioncodeProduct>()
    private val userProduct = MutableLiveData<UserProductDto>()
    private val coverImage = MutableLiveData<CoverImage>()

    private val activating = MutableLiveData<Boolean>()
    private val activatingLive: LiveData<Boolean> = activating

    private val activationState = MutableLiveData<ActivationState>()
    private val activationStateLive: LiveData<ActivationState> = activationState

    /**
     * Cover updates arrive on the UI scheduler and the subscription ends with disposables; errors
     * are only logged, so coverImage keeps its last value.
     */
    init {
        val coverImageObservable = coverImageStore.coverImage
        coverImageObservable
                .observeOn(schedulerFacade.ui)
                .subscribeBy(onError = { error ->
                    Logger.error("PromotioncodeActivatedViewModel", "error coverImage loading", error)
                }, onNext = { cover ->
                    coverImage.m(cover)
                })
                .addTo(disposables)
        userProduct.m(userProductDto)
    }

    fun clearCoverImage() {
        coverImageStore.load()
    }

    fun getCoverImage(): LiveData<CoverImage> = coverImage

    fun getActivating(): LiveData<Boolean> = activatingLive
    fun getActivationState(): LiveData<ActivationState> = activationStateLive
    fun getUserProduct(): LiveData<UserProductDto> = userProduct

    fun activate() {
        // Repeated calls are dropped while activating is true, but every callback, onSubscribe
        // included, hands it false, so the guard only spans the time before the sync subscribes.
        if (activating.e() == true) {
            return
        }
        activating.m(true)
        // A thrown error yields ActivationFailed, while a completed sync reporting Failure yields
        // NotActivated.
        launchMaybe(this, synchroniseSubscriptionUseCase,
                onSubscribe = {
                    activating.m(false)
                    activationState.m(ActivationState.Activating)
                },
                onSuccess = { outcome ->
                    activating.m(false)
                    val newState = when (outcome) {
                        // The when has no else branch, so a new SyncOutcome value must get a
                        // mapping here before this compiles.
                        SyncSubscriptionsUseCase.SyncOutcome.Success -> ActivationState.Activated
                        SyncSubscriptionsUseCase.SyncOutcome.Failure -> ActivationState.NotActivated
                    }
                    activationState.m(newState)
                },
                onError = {
                    activating.m(false)
                    activationState.m(ActivationState.ActivationFailed)
                })
    }

    /**
     * NotActivated means the sync finished with Failure; ActivationFailed means the sync itself
     * errored.
     */
    sealed class ActivationState {
        object NotActivated : ActivationState()
        object Activating : ActivationState()
        object Activated : ActivationState()
        object ActivationFailed : ActivationState()
    }
}
