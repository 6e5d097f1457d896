/*
 * Immutable record holding a numeric id, a unique string id, a name and two order indexes.
 */
package com.welrivio.core.data.remote.pois

data class Attribute(
    val id: Long,
    val uniqueId: String,
    val name: String,
    val groupOrderIndex: Int,
    val orderIndex: Int
)
