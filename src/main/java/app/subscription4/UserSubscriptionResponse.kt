/*
 * One element of the subscription GET list; explicit names keep camelCase keys, and expiresAfter
 * stays text for later parsing.
 */
package app.subscription4

import com.google.gson.annotations.SerializedName

data class UserSubscriptionResponse(
        @SerializedName("id") var id: String,
        @SerializedName("storeProductExternalId") var storeProductExternalId: String,
        @SerializedName("expiresAfter") var expiresAfter: String,
)
