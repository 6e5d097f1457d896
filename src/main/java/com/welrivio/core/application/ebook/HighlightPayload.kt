/*
 * Carries a highlight's id, start and end offsets, and note flag.
 */
package com.welrivio.core.application.ebook

data class HighlightPayload(
    val uniqueId: String,
    val start: Int,
    val end: Int,
    val isNote: Boolean
)
