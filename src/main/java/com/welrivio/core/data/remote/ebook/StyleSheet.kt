package com.welrivio.core.data.remote.ebook

/**
 * Stylesheet
 */
data class StyleSheet(
    val id: Long,
    val styleSheet: String
)
