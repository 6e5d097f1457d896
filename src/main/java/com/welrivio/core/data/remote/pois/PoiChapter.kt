/*
 * Ties a poi to a chapter through the string poiUniqueId, not the numeric id, with main-entry and
 * highlight flags.
 */
package com.welrivio.core.data.remote.pois

data class PoiChapter(
    val id: Long,
    val poiUniqueId: String,
    val chapterOpsId: String,
    val isMainEntry: Boolean,
    val isHighlight: Boolean,
    val htmlAnchor: String,
    val opsId: String
)
