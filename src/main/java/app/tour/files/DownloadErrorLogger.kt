/*
 * Logs a throwable and its message under the DOWNLOAD tag, callable as a function.
 */
package app.tour.files

import app.logging.logError

object DownloadErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        logError(
                "DOWNLOAD",
                error.message,
                error
        )
    }
}
