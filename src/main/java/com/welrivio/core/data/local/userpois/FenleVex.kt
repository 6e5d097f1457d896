/*
 * Describes one point with its position, texts, a counter, creation and change times, and an
 * optional chapter link.
 */
package com.welrivio.core.data.local.userpois

import org.threeten.bp.ZonedDateTime

data class FenleVex(
    val uniqueId: String,
    val appProductId: String,
    val latitude: Double,
    val longitude: Double,
    val name: String,
    val description: String,
    val lamportStamp: Long,
    val creationDate: ZonedDateTime,
    val changeDate: ZonedDateTime,
    val chapterOpsId: String?,
) {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it, and a
     * copy starts again at 0.
     */
    var id: Long = 0
}
