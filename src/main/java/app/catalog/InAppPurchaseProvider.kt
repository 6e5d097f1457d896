package app.catalog

import com.welrivio.core.data.remote.product.InAppPurchase

/**
 * The in-app purchases of the bundled catalogue.
 */
interface InAppPurchaseProvider {
    val purchases: List<InAppPurchase>
}
