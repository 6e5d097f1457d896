/*
 * Drives a web page that renders ebook content by sending it JavaScript calls and handing back
 * their results. Each public API method formats a call into a Command and passes it to
 * executeOrQueue. Before onPageFinished, commands wait in pendingCommands; after it, they are
 * posted to the view and run by evaluate. Results arrive as JSON text, which the companion parses
 * with Gson into the result classes. Link navigation is also intercepted and passed to an optional
 * listener.
 */
package com.welrivio.droid.ui.ebook

import android.annotation.TargetApi
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.gson.Gson
import com.welrivio.core.application.ebook.HighlightPayload
import app.logging.Logger

class MmvWebClient : WebViewClient() {

    data class Command(val javascript: String, val callback: ValueCallback<String>?)

    private val pendingCommands = mutableListOf<Command>()
    /**
     * Only ever set to true here, so once the first load finishes every later command is posted
     * immediately.
     */
    private var pageLoaded = false

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        Logger.debug("MmvWebClient", "WebClientError:  $description")
    }

    @TargetApi(23)
    override fun onReceivedError(
        view: WebView,
        req: WebResourceRequest,
        rerr: WebResourceError,
    ) {
        // Forwards the API 23 variant to the older overload so both kinds of error are logged the
        // same way.
        onReceivedError(view, rerr.errorCode, rerr.description.toString(), req.url.toString())
    }

    override fun onPageFinished(view: WebView, url: String) {
        try {
            super.onPageFinished(view, url)
            pageLoaded = true
            while (pendingCommands.isNotEmpty())
                // Taking from the front keeps call order; since pageLoaded is now true, each
                // command is posted rather than queued again, so the loop empties the list.
                executeOrQueue(view, pendingCommands.removeAt(0))
        } catch (ex: Exception) {
            Logger.error("MmvWebClient", "Error loading page: ", ex)
        }
    }

    // Commands issued before the page has finished loading are queued and run afterwards
    private fun executeOrQueue(webView: WebView, command: Command) {
        // Posting defers evaluation to the view's message queue, so the script runs after the
        // caller returns, in posting order.
        if (pageLoaded) webView.post {
            evaluate(command, webView)
        }
        else pendingCommands += command
    }

    private fun evaluate(command: Command, webView: WebView) {
        val js = command.javascript + ";"
        Logger.debug("MmvWebClient", "Running evaluateJavascript: $command")
        // The lambda receives the JSON-encoded result of the script.
        webView.evaluateJavascript(js) {
            dispatchResult(command, it)
        }
    }

    private fun dispatchResult(command: Command, result: String?) {
        command.callback?.onReceiveValue(result)
    }

    // Javascript api
    fun emphasizeElement(webView: WebView, elementId: String) {
        val js = String.format("emphasizeElementById('%s')", elementId)
        executeOrQueue(webView, Command(js, null))
    }

    fun goToAnchor(webView: WebView, opsId: String) {
        val js = String.format("goToAnchorById(\"%s\")", opsId)
        executeOrQueue(webView, Command(js, null))
    }

    fun setFontSize(webView: WebView, param: Float) {
        // The float is sent as a string, so 1.5f becomes changeFontSize("1.5").
        val js = "changeFontSize(\"$param\")"
        executeOrQueue(webView, Command(js, null))
    }

    fun unhighlightSelection2(webView: WebView, callBack: ValueCallback<UnHighlightResult>) {
        val js = String.format("unhighlightSelection()")
        // The raw JSON result is parsed into an UnHighlightResult before it reaches the caller.
        executeOrQueue(webView, Command(js) { jsonRaw ->
            deliverUnHighlightResult(callBack, jsonRaw)
        })
    }

    fun highlightSelection2(webView: WebView, uniqueId: String, isNote: Boolean, callBack: ValueCallback<HighlightResult>) {
        // isNote goes in as a bare JavaScript boolean, e.g. highlightSelection("h1",true).
        val js = String.format("highlightSelection(\"%s\",%s)", uniqueId, isNote)
        executeOrQueue(webView, Command(js) { jsonRaw ->
            deliverHighlightResult(callBack, jsonRaw)
        })
    }

    fun requestSelectedHighlights(webView: WebView, callBack: ValueCallback<SelectedHighlightsResult>) {
        val js = String.format("getSelectedHighlights()")
        executeOrQueue(webView, Command(js) { jsonRaw ->
            deliverSelectedHighlights(callBack, jsonRaw)
        })
    }

    fun restoreHighlights2(webView: WebView, highlights: List<HighlightPayload>, callback: ValueCallback<String>) {
        // The highlights become a JSON array literal passed directly as the script argument; the
        // callback gets the raw result text unparsed.
        val js = String.format("restoreHighlights(%s)", HighlightRestore(highlights).serialize())
        executeOrQueue(webView, Command(js, callback))
    }

    fun removeHighlights2(webView: WebView, highlightsToRemove: List<HighlightPayload>) {
        val js = String.format("removeHighlights(%s)", HighlightRestore(highlightsToRemove).serialize())
        executeOrQueue(webView, Command(js, null))
    }

    companion object {
        private fun deliverHighlightResult(
            callBack: ValueCallback<HighlightResult>,
            jsonRaw: String?,
        ) {
            // Gson yields null for null input or a JSON null, so the callback may receive null
            // when the script returns no value.
            callBack.onReceiveValue(Gson().fromJson(jsonRaw, HighlightResult::class.java))
        }

        private fun deliverUnHighlightResult(
            callBack: ValueCallback<UnHighlightResult>,
            jsonRaw: String?,
        ) {
            callBack.onReceiveValue(Gson().fromJson(jsonRaw, UnHighlightResult::class.java))
        }

        private fun deliverSelectedHighlights(
            callBack: ValueCallback<SelectedHighlightsResult>,
            jsonRaw: String?,
        ) {
            callBack.onReceiveValue(Gson().fromJson(jsonRaw, SelectedHighlightsResult::class.java))
        }
    }

    /**
     * Gson fills this from the page's JSON; the getters split the private lists by isNote, and
     * each access filters again into a new list.
     */
    data class HighlightResult(
        val selectedText: String,
        private val added: List<HighlightPayload>,
        private val removed: List<HighlightPayload>,
    ) {
        val addedHighlights get() = added.filter { !it.isNote }
        val removedHighlights get() = removed.filter { !it.isNote }

        val addedNotes get() = added.filter { it.isNote }
        val removedNotes get() = removed.filter { it.isNote }
    }

    data class UnHighlightResult(
        val removed: List<HighlightPayload>,
    ) {
        val removedHighlights get() = removed.filter { !it.isNote }
        val removedNotes get() = removed.filter { it.isNote }
    }

    data class SelectedHighlightsResult(
        val selectedText: String,
        val selectedHighlights: List<HighlightPayload>,
    )

    data class HighlightRestore(
        val highlights: List<HighlightPayload>,
    ) {
        /**
         * Produces a JSON array of the payloads, which restoreHighlights2 and removeHighlights2
         * embed as a literal.
         */
        fun serialize(): String = Gson().toJson(highlights)
    }

    private var urlListener: ((Uri) -> Unit)? = null

    fun setUrlListener(listener: ((Uri) -> Unit)?) {
        urlListener = listener
    }

    /**
     * Returning true keeps the WebView from loading any URL itself; the URL goes to the listener
     * if one is set and is otherwise dropped.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        request?.let { urlListener?.invoke(it.url) }

        return true
    }
}
