/*
 * Builds the display data for one subscription purchase button from a Play Billing SkuDetails. The
 * store's formatted price is kept as is, the month count is parsed from the SKU id, and a
 * per-month price is derived from the micros amount and formatted in the SKU's own currency.
 */
package com.welrivio.droid.ui.main.subscriptionsection

import com.android.billingclient.api.SkuDetails
import com.welrivio.core.data.local.subscriptions.Subscription
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency

data class PurchaseButtonData(
    val price: String,
    val pricePerMonth: String,
    val months: Int,
    val skuDetail: SkuDetails
){
    companion object {
        fun fromSkuDetails(skuDetail: SkuDetails): PurchaseButtonData{
            val price = skuDetail.price
            val months = Subscription.parseMonthCount(skuDetail.sku)

            // Example: 59990000 micros over 6 months gives 59.990000, then 9.998333, then 10.00. A
            // month count of zero makes divide throw ArithmeticException.
            val pricePerMonth = BigDecimal(skuDetail.priceAmountMicros)//micros, converted to whole units below
                .divide(BigDecimal(1000000), 6, RoundingMode.HALF_UP)
                .divide(BigDecimal(months), 6, RoundingMode.HALF_UP)
                .setScale(2, RoundingMode.HALF_EVEN)

            // The formatter follows the device locale for grouping and decimal marks, while its
            // currency is switched to the SKU's code. Currency.getInstance throws
            // IllegalArgumentException for an unknown code.
            val formatter = NumberFormat.getCurrencyInstance()
            val currency = Currency.getInstance(skuDetail.priceCurrencyCode)
            formatter.currency = currency
            return PurchaseButtonData(
                price,
                formatter.format(pricePerMonth),
                months,
                skuDetail
            )
        }
    }
}
