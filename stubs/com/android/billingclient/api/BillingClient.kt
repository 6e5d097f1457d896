// Stand-in for Google Play's billing library (com.android.billingclient:billing 4.x), which only
// talks to the Play Store's billing service on the device, and that can't run here. It holds the
// members of com.android.billingclient.api that the app calls and answers unpaid: the connection
// is set up, a SKU query gets the details of the in-app purchases asked for (the SKU ids come from
// the bundled catalogue through the app's own query; the prices are the store's, by plan length),
// no purchase is owned, and the billing flow ends as cancelled. Only a test's own call
// (BillingClient.completePurchase) makes it report a purchase, as the store does after a paid flow.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import java.text.NumberFormat
import java.util.Currency

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_NOT_OWNED = 8
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun enablePendingPurchases() = this

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        fun build() = BillingClient(listener)
    }

    fun startConnection(listener: BillingClientStateListener) =
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))

    /** Details of the asked SKUs that the store has a price for; the others are left out, as unknown SKUs are. */
    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        val details = params.skusList.mapNotNull { sku ->
            PRICES_IN_CENTS[sku.substringAfterLast("_m", "").toIntOrNull()]?.let { cents ->
                val format = NumberFormat.getCurrencyInstance().apply { currency = Currency.getInstance(CURRENCY) }
                SkuDetails(sku, format.format(cents / 100.0), cents * 10_000L, CURRENCY)
            }
        }
        listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), details)
    }

    /** The purchase screen shows, and the user leaves it without buying. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        lastFlowClient = this
        listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
        return BillingResult(BillingResponseCode.OK)
    }

    /** Only a purchase that completePurchase reported is owned, and it is consumed once. */
    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) = listener.onConsumeResponse(
        BillingResult(if (ownedTokens.remove(params.purchaseToken)) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED),
        params.purchaseToken)

    companion object {
        /** The store's prices of the plans, by months (the catalogue names the plans but holds no prices). */
        private val PRICES_IN_CENTS = mapOf(1 to 499, 6 to 1999, 12 to 2999)
        private const val CURRENCY = "EUR"
        private var lastFlowClient: BillingClient? = null
        private val ownedTokens = mutableSetOf<String>()

        /**
         * A test's own call: the user pays in the last billing flow the app launched, and that
         * client's listener hears of the purchase of [sku], as the store reports it.
         */
        @JvmStatic
        fun completePurchase(sku: String, purchaseToken: String, purchaseTime: Long) {
            ownedTokens += purchaseToken
            lastFlowClient!!.listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.OK),
                mutableListOf(Purchase(arrayListOf(sku), purchaseToken, purchaseTime)))
        }

        @JvmStatic
        fun newBuilder(context: Context) = Builder()
    }
}

class BillingResult(val responseCode: Int)

class SkuDetails(val sku: String, val price: String, val priceAmountMicros: Long, val priceCurrencyCode: String)

class Purchase(val skus: ArrayList<String>, val purchaseToken: String, val purchaseTime: Long)

class SkuDetailsParams private constructor(val skusList: List<String>) {
    class Builder internal constructor() {
        private var skus = emptyList<String>()

        fun setSkusList(skus: List<String>) = apply { this.skus = skus }

        /** The app asks for in-app purchases only, the one type the stand-in knows. */
        fun setType(type: String) = this

        fun build() = SkuDetailsParams(skus)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(val skuDetails: SkuDetails?) {
    class Builder internal constructor() {
        private var skuDetails: SkuDetails? = null

        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }

        fun build() = BillingFlowParams(skuDetails)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class ConsumeParams private constructor(val purchaseToken: String) {
    class Builder internal constructor() {
        private var purchaseToken = ""

        fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }

        fun build() = ConsumeParams(purchaseToken)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)

    fun onBillingServiceDisconnected()
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String)
}
