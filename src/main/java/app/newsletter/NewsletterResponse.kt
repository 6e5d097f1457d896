/*
 * Holds the newsletter status body, which Gson fills from the isRegistered JSON field.
 */
package app.newsletter

import com.google.gson.annotations.SerializedName

data class NewsletterResponse(@SerializedName("isRegistered") val isRegistered: Boolean)
