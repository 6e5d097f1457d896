/*
 * Holds an immutable current and total count for loading progress.
 */
package com.welrivio.core.application.content

data class LoadingProgress(
    val current: Int,
    val total: Int
)
