/*
 * Links one poi id to one category id, with a separate id of its own.
 */
package com.welrivio.core.data.remote.pois

data class PoiCategory(
    val id: Long,
    val categoryId: Long,
    val poiId: Long
)
