/*
 * Drives a subscription purchase screen backed by Play Billing. On creation it sets loading,
 * listens for purchase updates and loads the account. setUserProduct must run before a purchase is
 * processed, because it sets the product used both to look up subscription SKUs and to mark the
 * product opened. Loaded SKUs fill three button values by month count. Each updated purchase is
 * synced to the subscription store, consumed, and transferred with the consumed token, and the
 * product is marked opened before purchaseCompleted is set.
 */
package subscription2

import android.app.Activity
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.AccountLoader
import app.common.BaseViewModel
import app.extensions.launchSingle
import app.products.GpxSearchViewModel
import app.scheduling.SchedulerFacade
import app.subscription2.UserSubscriptionManager
import com.android.billingclient.api.Purchase
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.droid.ui.main.subscriptionsection.PlayBilling
import com.welrivio.droid.ui.main.subscriptionsection.PurchaseButtonData
import app.logging.Logger
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable as PoiFilterFlowable
import io.reactivex.Flowable as Single
import javax.inject.Inject

class SubscriptionViewModel @Inject constructor(
    private val subscriptionStore: UserSubscriptionManager,
    private val getAccountUseCase: AccountLoader,
    private val productStore: GpxSearchViewModel,
    context: Application,
    schedulerFacade: SchedulerFacade
) : BaseViewModel(schedulerFacade) {

    /**
     * Reading this before setUserProduct throws UninitializedPropertyAccessException, which would
     * happen if processPurchase reaches markOpened first.
     */
    private lateinit var _userProduct: UserProductDto

    private val playBilling = PlayBilling(context)

    val loading = MutableLiveData<Boolean>()
    val purchaseCompleted = MutableLiveData<Boolean>()
    private val message = MutableLiveData<String>()
    val oneMonthButton = MutableLiveData<PurchaseButtonData>()
    val sixMonthButton = MutableLiveData<PurchaseButtonData>()
    val yearlyButton = MutableLiveData<PurchaseButtonData>()

    val accountLoaded = MutableLiveData<Boolean>()

    init {
        // loading stays true until the SKU query in loadSkuDetails emits, so it is not cleared
        // until setUserProduct has been called.
        loading.value = true
        // One update can carry several purchases, and each one starts its own sync chain.
        subscribeToObservable(playBilling.purchasesUpdates) {
            it.purchases?.forEach {
                processPurchase(it)
            }
        }

        // Only the first callback does anything: it sets accountLoaded to true, and nothing here
        // ever sets it to false.
        launchSingle(getAccountUseCase,
            {
                accountLoaded.value = true
            },
            {


            },
            {

            })
    }

    fun purchaseSubscription(data: PurchaseButtonData, activity: Activity) {
        Logger.log("PURCHASE", "purchaseSubscription started")
        subscribeToObservable(playBilling.launchPurchase(data.skuDetail, activity)) {
            Logger.log("PURCHASE", "purchase initiated")
        }
    }

    private fun processPurchase(purchase: Purchase) {
        subscribeToFlowable(subscriptionStore.syncPurchase(purchase.skus, purchase.purchaseToken, purchase.purchaseTime)
            .flatMap {
                playBilling.consumePurchase(
                    purchase.purchaseToken
                )
                    .subscribeOn(schedulerFacade.mainScheduler())
                    .observeOn(schedulerFacade.io)

                    .toFlowable(BackpressureStrategy.BUFFER)
            }.flatMapMaybe {
                // A null outToken ends the chain with an exception, so transferSubscription and
                // markOpened are skipped for that purchase.
                if (it.outToken == null) throw Exception(
                    "Could not consume"
                )
                subscriptionStore.transferSubscription(
                    purchase.purchaseToken,
                    it.outToken
                )
            }
            .flatMap {
                // Single is the aliased Flowable, so once markOpened completes, the transfer
                // result is emitted again for the completion callback.
                productStore.markOpened(_userProduct).andThen(Single.just(it))
            },
                {

                },
                {
                    // purchaseCompleted receives the Boolean emitted at the end of the chain.
                    purchaseCompleted.value = it
                })
    }

    private fun loadSkuDetails() {


        // PoiFilterFlowable is the aliased Observable. The chain maps the product's subscriptions
        // to their product IDs, connects billing, then queries those IDs for purchase details.
        val query: PoiFilterFlowable<PlayBilling.ItemsForPurchaseResponse> =
            subscriptionStore.getSubscriptionsForProduct(_userProduct).map {
                it.map {
                    it.productId
                }
            }

                .toObservable()
                .flatMap { skuList ->
                    playBilling.connect().map {
                        Pair(skuList, it)
                    }
                }
                .flatMap {
                    playBilling.queryItemsForPurchase(it.first)
                }
        subscribeToObservable(query) {
            val buttonData = it.skus?.map {
                PurchaseButtonData.fromSkuDetails(it)
            }
            buttonData?.let {
                // Only 1, 6 and 12 month durations get a button, and if several share a duration
                // the first wins. With no match the value becomes null.
                oneMonthButton.value = buttonData.firstOrNull {
                    it.months == 1
                }
                sixMonthButton.value = buttonData.firstOrNull {
                    it.months == 6
                }
                yearlyButton.value = buttonData.firstOrNull {
                    it.months == 12
                }
            }
            // loading is cleared even when skus is null and no buttons were set.
            loading.value = false
        }
    }

    fun setUserProduct(userProduct: UserProductDto) {
        this._userProduct = userProduct

        // Each call starts a new SKU query, so calling it repeatedly overwrites the button values.
        loadSkuDetails()


    }
}
