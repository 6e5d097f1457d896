/*
 * Immutable record of caption text with its chapterOpsId, its own opsId, a level and a useInToc
 * flag.
 */
package com.welrivio.core.data.remote.pois

data class Caption(
    val id: Long,
    val chapterOpsId: String,
    val text: String,
    val useInToc: Boolean,
    val opsId: String,
    val level: Int
)
