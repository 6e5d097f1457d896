/*
 * Holds one file entry from a content response; Gson maps each JSON key to the property beside it.
 */
package app.content2

import com.google.gson.annotations.SerializedName

data class ContentFile(
    @SerializedName("filename") val filename: String,
    @SerializedName("filesize") val filesize: Long,
    @SerializedName("downloadUrl") val downloadUrl: String,
    @SerializedName("hash") val hash: String
)
