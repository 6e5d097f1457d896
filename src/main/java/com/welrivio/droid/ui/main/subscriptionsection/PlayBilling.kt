/*
 * Wraps the Play Billing client in RxJava Observables so that callers receive connection, product
 * query, purchase launch and consumption outcomes as sealed result types holding the raw response
 * code. Purchase results arrive on a separate path. The client reports them to onPurchasesUpdated,
 * which pushes them into a subject that callers read through purchasesUpdates. Each Observable
 * built with create only calls onNext and never completes, so a subscriber stays attached until it
 * disposes.
 */
package com.welrivio.droid.ui.main.subscriptionsection

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClientStateListener as ConnectionStateListener
import com.android.billingclient.api.ConsumeParams as ConsumeRequest
import com.android.billingclient.api.PurchasesUpdatedListener as PurchaseUpdatesListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import io.reactivex.Observable as PoiFilterFlowable
import io.reactivex.subjects.PublishSubject as EventSubject

class PlayBilling(context: Context) : PurchaseUpdatesListener {

    /**
     * Passing this as the listener sends every purchase outcome from the client to
     * onPurchasesUpdated.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener(this)
            .build()
    /**
     * A PublishSubject delivers only to current subscribers, so an update emitted before a caller
     * subscribes is lost to that caller.
     */
    private val purchasesSubject: EventSubject<PurchasesUpdatedResponse> = EventSubject.create()

    val purchasesUpdates: PoiFilterFlowable<PurchasesUpdatedResponse>
        get() = purchasesSubject

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // The nullable purchase list is forwarded unchanged, so subscribers must handle a null
        // list alongside the result code.
        purchasesSubject.onNext(PurchasesUpdatedResponse(billingResult, purchases))
    }

    data class PurchasesUpdatedResponse(
            val billingResult: BillingResult,
            val purchases: List<Purchase>?
    )

    fun connect(): PoiFilterFlowable<ConnectionResult> {
        /**
         * Nothing connects until subscription, because create runs its block per subscriber, so
         * two subscribers call startConnection twice; since the emitter never completes, a later
         * disconnect still reaches the same subscriber.
         */
        return PoiFilterFlowable.create { emitter ->
            billingClient.startConnection(object : ConnectionStateListener {
                override fun onBillingServiceDisconnected() {
                    // A disconnect carries no response code, so its result is null.
                    emitter.onNext(ConnectionResult.ConnectionDisconnected())
                }

                override fun onBillingSetupFinished(it: BillingResult) {
                    if (it.responseCode == BillingClient.BillingResponseCode.OK) {
                        emitter.onNext(ConnectionResult.ConnectionSuccess(it.responseCode))
                    } else {
                        emitter.onNext(ConnectionResult.ConnectionFailure(it.responseCode))
                    }
                }
            })
        }
    }

    /**
     * The result field holds the client's raw response code, or null for a disconnect or a failure
     * built without a code.
     */
    sealed class ConnectionResult(val result: Int?) {
        data class ConnectionSuccess(private val billingResponse: Int) : ConnectionResult(billingResponse)
        data class ConnectionFailure(private val billingResponse: Int? = null) : ConnectionResult(billingResponse)
        data class ConnectionDisconnected(private val billingResponse: Int? = null) : ConnectionResult(billingResponse)
    }

    fun queryItemsForPurchase(skuList: List<String>): PoiFilterFlowable<ItemsForPurchaseResponse> {
        return PoiFilterFlowable.create { emitter ->
            val skuDetailsParams = SkuDetailsParams.newBuilder().apply {
                // The "inapp" type limits the query to one-time products, which matches the
                // consume step used below.
                setSkusList(skuList).setType("inapp")
            }.build()

            billingClient.querySkuDetailsAsync(skuDetailsParams) { it, skuDetailsList ->
                if (it.responseCode == BillingClient.BillingResponseCode.OK) {
                    // A null details list from the client becomes an empty list, so a success
                    // always carries non-null skus.
                    emitter.onNext(ItemsForPurchaseResponse.ItemsForPurchaseSuccess(it.responseCode, skuDetailsList ?: emptyList()))
                } else {
                    emitter.onNext(ItemsForPurchaseResponse.ItemsForPurchaseFailure(it.responseCode))
                }
            }
        }
    }

    fun launchPurchase(skuDetail: SkuDetails, activity: Activity): PoiFilterFlowable<PurchaseResponse> {
        return PoiFilterFlowable.create { emitter ->
            val flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetail)
                    .build()
            // This code only tells whether the purchase screen could be shown. The buyer's actual
            // purchase result comes later through onPurchasesUpdated and purchasesUpdates, and
            // this emission happens synchronously during subscribe.
            val responseCode = billingClient.launchBillingFlow(activity, flowParams)
            if (responseCode.responseCode == BillingClient.BillingResponseCode.OK) {
                emitter.onNext(PurchaseResponse.PurchaseSuccess(responseCode.responseCode))
            } else {
                emitter.onNext(PurchaseResponse.PurchaseFailure(responseCode.responseCode))
            }
        }
    }

    sealed class PurchaseResponse(val result: Int?) {
        data class PurchaseSuccess(private val billingResponse: Int) : PurchaseResponse(billingResponse)
        data class PurchaseFailure(private val billingResponse: Int? = null) : PurchaseResponse(billingResponse)
    }

    /**
     * The skus field is non-null only for ItemsForPurchaseSuccess and is null on failure.
     */
    sealed class ItemsForPurchaseResponse(val result: Int?, val skus: List<SkuDetails>? = null) {
        data class ItemsForPurchaseSuccess(private val billingResponse: Int, private val items: List<SkuDetails>) : ItemsForPurchaseResponse(billingResponse, items)
        data class ItemsForPurchaseFailure(private val billingResponse: Int? = null) : ItemsForPurchaseResponse(billingResponse)
    }

    fun consumePurchase(purchaseToken: String): PoiFilterFlowable<ConsumptionResponse> {
        return PoiFilterFlowable.create { emitter ->
            val consumeParams: ConsumeRequest = ConsumeRequest.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build()
            // The second callback argument is the purchase token that the client hands back for
            // the consumed purchase.
            billingClient.consumeAsync(consumeParams) { it, s ->
                if (it.responseCode == BillingClient.BillingResponseCode.OK) {
                    emitter.onNext(ConsumptionResponse.ConsumptionSuccess(it.responseCode, s))
                } else {
                    emitter.onNext(ConsumptionResponse.ConsumptionFailure(it.responseCode))
                }
            }
        }
    }

    /**
     * The outToken field is the token from the consume callback on success and null on failure.
     */
    sealed class ConsumptionResponse(val result: Int?, val outToken: String?) {
        data class ConsumptionSuccess(private val billingResponse: Int, private val outputToken: String) : ConsumptionResponse(billingResponse, outputToken)
        data class ConsumptionFailure(private val billingResponse: Int? = null) : ConsumptionResponse(billingResponse, null)
    }
}
