/*
 * Describes one image file of a chapter; the description, preview, tour and altitude fields are
 * nullable, so they may be absent.
 */
package com.welrivio.core.data.remote.pois

data class PoiDatabaseChapterImage(
    val id: Long,
    val chapterId: Long,
    val description: String?,
    val filename: String,
    val isPreview: Boolean?,
    val tourId: Long?,
    val isAltitude: Boolean?
)
