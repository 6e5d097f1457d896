/*
 * Gson model of a content response, holding the app id, debug flag and listed files.
 */
package app.content2

import com.google.gson.annotations.SerializedName

data class ContentFilesResponse(
    @SerializedName("appId") val appId: String,
    @SerializedName("isDebug") val isDebug: Boolean,
    @SerializedName("files") val files: List<ContentFile>
)
