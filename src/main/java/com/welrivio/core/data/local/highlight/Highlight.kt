package com.welrivio.core.data.local.highlight

import org.threeten.bp.ZonedDateTime

/**
 * A persistable highlighting, as found in the database
 */
data class Highlight(
    var id: Long = 0,
    val appProductId: String,
    val uniqueId: String,
    /**
     * the OPS chapter label where the user highlighted
     */
    val chapterOpsId: String?,
    val start: Int,
    val end: Int,
    val creationDate: ZonedDateTime,
)
