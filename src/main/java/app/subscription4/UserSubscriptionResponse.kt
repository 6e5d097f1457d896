package app.subscription4

import com.google.gson.annotations.SerializedName as c_2

/**
 * SubscriptionRepositoryImpl parses expiresAfter as a local date-time and then reads it as UTC.
 */
data class UserSubscriptionResponse(
        @c_2("id") var id: String,
        @c_2("storeProductExternalId") var storeProductExternalId: String,
        @c_2("expiresAfter") var expiresAfter: String,
)
