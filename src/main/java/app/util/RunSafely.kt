package app.util

import app.logging.Logger

/**
 * Runs [block] and logs, instead of throwing, what it throws.
 */
inline fun runSafely(block: () -> Unit) {
    try {
        block()
    } catch (e: Exception) {
        Logger.error("runSafely", e.message, e)
    }
}
