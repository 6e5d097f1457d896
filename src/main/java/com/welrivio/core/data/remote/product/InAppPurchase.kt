/*
 * Immutable value type holding a purchase's product id, period string and app product id, compared
 * by value as a data class.
 */
package com.welrivio.core.data.remote.product

data class InAppPurchase(
    val productId : String,
    val period : String,
    val appProductId : String
)
