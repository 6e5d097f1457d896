/*
 * Describes a store product with its identifiers, name, type, version, point and track counts, and
 * a latitude/longitude bounding box.
 */
package com.welrivio.core.data.local.userproduct

data class StoreProduct(
    val appProductId: String = "",
    val bookEditionId: String = "",
    val appStoreId: String = "",
    val name: String = "",
    val type: String = "",
    val version: Int = 0,
    val poiCount: Int,
    val trackCount: Int,
    val minLatitude: Double,
    val maxLatitude: Double,
    val minLongitude: Double,
    val maxLongitude: Double
) {
    /**
     * Declared outside the constructor, so equality and copy ignore it, and a copy starts again at
     * 0.
     */
    var id: Long = 0
}
