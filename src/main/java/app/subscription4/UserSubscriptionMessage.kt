package app.subscription4

import com.google.gson.annotations.SerializedName as c_2

/**
 * All fields are non-null text; expiresAfter is formatted by the caller, not sent as a date type.
 */
data class UserSubscriptionMessage(
        @c_2("storeProductExternalId") val storeProductExternalId: String,
        @c_2("store") val store: String,
        @c_2("expiresAfter") val expiresAfter: String,
)
