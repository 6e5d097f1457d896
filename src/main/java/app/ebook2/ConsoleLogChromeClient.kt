/*
 * Sends each JavaScript console message from the web view to Logger with its line number and
 * source, and returns true to tell WebView the message was handled.
 */
package app.ebook2

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient

import app.logging.Logger

@Suppress("unused")
class ConsoleLogChromeClient : WebChromeClient() {
    override fun onConsoleMessage(cm: ConsoleMessage): Boolean {
        Logger.log(TAG_WEB_CHROME_CLIENT, cm.message() + " -- From line "
                + cm.lineNumber() + " of "
                + cm.sourceId())
        return true
    }

    companion object {
        private const val TAG_WEB_CHROME_CLIENT = "MmvWebChromeClient"
    }
}
