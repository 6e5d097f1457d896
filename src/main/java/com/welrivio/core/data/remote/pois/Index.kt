/*
 * Immutable record of an indexTerm and its indexType, with an htmlAnchor and a chapterOpsId.
 */
package com.welrivio.core.data.remote.pois

data class Index(
    val id: Long,
    val indexTerm: String,
    val indexType: String,
    val htmlAnchor: String,
    val chapterOpsId: String
)
