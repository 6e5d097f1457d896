package com.welrivio.core.application.content

/**
 * Holds current progress of a content file
 */
data class ContentFileProgress(
    val filename: String,
    var current: Int,
    var total: Int,
)
