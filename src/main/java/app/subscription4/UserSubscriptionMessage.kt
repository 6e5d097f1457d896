/*
 * JSON body of the subscription POST; @SerializedName keeps camelCase keys despite Gson's
 * underscore naming policy.
 */
package app.subscription4

import com.google.gson.annotations.SerializedName

data class UserSubscriptionMessage(
        @SerializedName("storeProductExternalId") val storeProductExternalId: String,
        @SerializedName("store") val store: String,
        @SerializedName("expiresAfter") val expiresAfter: String,
)
