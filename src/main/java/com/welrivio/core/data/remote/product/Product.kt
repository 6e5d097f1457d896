/*
 * Immutable record of one product, holding store and edition identifiers, a version number, point
 * and track counts, coordinate bounds and a shop URL.
 */
package com.welrivio.core.data.remote.product

data class Product(
    val appProductId : String,
    val bookEditionId : String,
    val appStoreId : String,
    val name : String,
    val type : String,
    val version : Int,
    val poiCount : Int,
    val trackCount : Int,
    val minLatitude : Double,
    val maxLatitude : Double,
    val minLongitude : Double,
    val maxLongitude : Double,
    val shopUrl : String
)
