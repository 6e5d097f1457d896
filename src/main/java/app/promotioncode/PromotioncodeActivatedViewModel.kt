/*
 * Backs the screen shown after a promotion code, exposing the injected user product, cover images
 * from the loader and an activation state. The cover image stream is subscribed in init on the ui
 * scheduler and kept in disposables. getAccount only asks the loader to load, so images reach
 * coverImage through that subscription. activate runs the subscription sync one call at a time and
 * turns each way the call can end into an ActivationState.
 */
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
import javax.inject.Inject

class PromotioncodeActivatedViewModel @Inject constructor(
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
     * If the cover stream errors, the error is logged and the stream ends, and coverImage keeps
     * its last value.
     */
    init {
        val coverImageObservable = coverImageStore.getCoverImage()
        coverImageObservable
                .observeOn(schedulerFacade.ui)
                .subscribeBy(onError = { error ->
                    Logger.error("PromotioncodeActivatedViewModel", "error coverImage loading", error)
                }, onNext = { cover ->
                    coverImage.setValue(cover)
                })
                .addTo(disposables)
        // Set once from the injected product, so getUserProduct never changes value.
        userProduct.setValue(userProductDto)
    }

    fun getAccount() {
        coverImageStore.load()
    }

    fun getCoverImage(): LiveData<CoverImage> = coverImage

    fun getActivating(): LiveData<Boolean> = activatingLive
    fun getActivationState(): LiveData<ActivationState> = activationStateLive
    fun getUserProduct(): LiveData<UserProductDto> = userProduct

    fun activate() {
        // Repeated calls are dropped while activating is true; every outcome hands it false.
        if (activating.value == true) {
            return
        }
        activating.setValue(true)
        // A success sets Activating; on complete, Skipped maps to Activated and Failed to
        // NotActivated; an exception gives ActivationFailed.
        launchMaybe(this, synchroniseSubscriptionUseCase,
                onSuccess = {
                    activating.setValue(false)
                    activationState.setValue(ActivationState.Activating)
                },
                onComplete = { outcome ->
                    activating.setValue(false)
                    val newState = when (outcome) {
                        SyncSubscriptionsUseCase.SyncOutcome.Skipped -> ActivationState.Activated
                        SyncSubscriptionsUseCase.SyncOutcome.Failed -> ActivationState.NotActivated
                    }
                    activationState.setValue(newState)
                },
                onException = {
                    activating.setValue(false)
                    activationState.setValue(ActivationState.ActivationFailed)
                })
    }

    /**
     * Closed set of states an observer of getActivationState can receive; each is a single object,
     * so identity is enough to compare them.
     */
    sealed class ActivationState {
        object NotActivated : ActivationState()
        object Activating : ActivationState()
        object Activated : ActivationState()
        object ActivationFailed : ActivationState()
    }
}
