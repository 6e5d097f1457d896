package app.newsletter

import q5.SerializedName

/**
 * The JSON key stays isRegistered even if this property is renamed.
 */
data class NewsletterResponse(@SerializedName("isRegistered") val isRegistered: Boolean)
