/*
 * Models a subscription with no end date, and reads the month count from its product id.
 */
package com.welrivio.core.data.local.subscriptions

/**
 * A subscription without end date.
 */
data class Subscription(
    val productId: String,
    val period: String,
    val appProductId: String,
) {
    companion object {
        fun parseMonthCount(productId: String): Int {
            // Parses the segment after the first "_m" as an integer, so "x_m12" gives 12.
            return productId.split("_m")[1].toInt()
        }
    }

    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it.
     */
    var id: Long = 0
}
