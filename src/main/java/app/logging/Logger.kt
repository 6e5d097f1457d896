/*
 * Sends log lines to android.util.Log at info, debug, warn and error level and turns a null
 * message into an empty string. d and warning are aliases, and logDebug and logError forward to
 * the object.
 */
package app.logging

import android.util.Log

/**
 * The app's logger: one place for the log calls of every screen and store.
 */
object Logger {

    fun log(tag: String, message: String?) {
        Log.i(tag, message.orEmpty())
    }

    fun debug(tag: String, message: String?) {
        Log.d(tag, message.orEmpty())
    }

    fun d(tag: String, message: String?) = debug(tag, message)

    fun warn(tag: String, message: String?) {
        Log.w(tag, message.orEmpty())
    }

    fun warning(tag: String, message: String?) = warn(tag, message)

    /**
     * When throwable is left null, Log.e writes just the message without a stack trace.
     */
    fun error(tag: String, message: String?, throwable: Throwable? = null) {
        Log.e(tag, message.orEmpty(), throwable)
    }
}

fun logDebug(tag: String, message: String?) = Logger.debug(tag, message)

fun logError(tag: String, message: String?, throwable: Throwable? = null) = Logger.error(tag, message, throwable)
