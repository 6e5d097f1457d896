/*
 * Gson model for one entry in the bundled GPX product list. Each SerializedName maps a JSON key to
 * a property, and the key "trackCnt" is read into trackCount. GpxProductRepository converts each
 * entry into a GpxProduct.
 */
package app.gpx

import com.google.gson.annotations.SerializedName

data class GpxProductJson(
    @SerializedName("title")
    val title: String,
    @SerializedName("abbreviation")
    val abbreviation: String,
    @SerializedName("isbn")
    val isbn: String,
    @SerializedName("editionNum")
    val editionNum: Int,
    @SerializedName("year")
    val year: Int,
    @SerializedName("trackCnt")
    val trackCount: Int,
    @SerializedName("type")
    val type: String,
    @SerializedName("filesize")
    val filesize: Long,
    @SerializedName("filehash")
    val filehash: String,
    @SerializedName("downloadUrl")
    val downloadUrl: String,
    @SerializedName("filename")
    val filename: String
)
