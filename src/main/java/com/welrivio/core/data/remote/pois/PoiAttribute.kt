/*
 * Links one poi id to one attribute id, with a separate id of its own.
 */
package com.welrivio.core.data.remote.pois

data class PoiAttribute(
    val id: Long,
    val attributeId: Long,
    val poiId: Long
)
