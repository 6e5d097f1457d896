/*
 * Immutable value type grouping a product name, subscription name and type string.
 */
package com.welrivio.core.data.remote.promotioncode

data class PromotioncodeProduct(
    val name : String,
    val subscriptionName : String,
    val type : String
)
