package com.welrivio.core.data.remote.rennerel

/**
 * Represents a GPX product.
 */
data class GpxProduct(
    val title: String,
    val abbreviation: String,
    val isbn: String,
    val editionNum: Int,
    val year: Int,
    val trackCount: Int,
    val type: String,
    val filesize: Long,
    val filehash: String,
    val downloadUrl: String,
    val filename: String
) {
    /**
     * App store ID of this product.
     * Format: gpx_<ISBN_without_hyphens>
     */
    val appStoreId: String
        get() = "gpx_${isbn.replace("-", "")}"

}
