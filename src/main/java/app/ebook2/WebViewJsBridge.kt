/*
 * Gives page JavaScript a fixed set of callbacks that forward events to Kotlin listeners. Each
 * @JavascriptInterface method invokes one stored listener and does nothing if none is set, and
 * each setter replaces the single listener for its event. The setters carry no annotation, so on
 * API 17 and later page script cannot call them.
 */
package app.ebook2

import android.webkit.JavascriptInterface

internal class WebViewJsBridge {

    private var documentReadyListener: (() -> Unit)? = null
    private var webViewLoadedListener: (() -> Unit)? = null
    private var noteClickedListener: ((noteId: String) -> Unit)? = null
    private var imageClickedListener: ((imageUrl: String) -> Unit)? = null
    private var currentCaptionListener: ((ephemeralUniqueId: String) -> Unit)? = null
    private var topOffsetListener: ((offset: Int) -> Unit)? = null

    /**
     * WebView calls annotated methods on a background thread rather than the main thread, so
     * listeners that touch views need to switch threads.
     */
    @JavascriptInterface
    fun documentReady() {
        documentReadyListener?.invoke()
    }

    fun setOnDocumentReadyListener(listener: () -> Unit) {
        documentReadyListener = listener
    }

    @JavascriptInterface
    fun webViewLoaded() {
        webViewLoadedListener?.invoke()
    }

    fun setOnWebViewLoadedListener(listener: () -> Unit) {
        webViewLoadedListener = listener
    }

    @JavascriptInterface
    fun onNoteClicked(uniqueId: String) {
        noteClickedListener?.invoke(uniqueId)
    }

    fun setOnNoteClickedListener(listener: (ephemeralUniqueId: String) -> Unit) {
        noteClickedListener = listener
    }

    @JavascriptInterface
    fun onImageClicked(url: String) {
        imageClickedListener?.invoke(url)
    }

    fun setOnImageClickedListener(listener: (url: String) -> Unit) {
        imageClickedListener = listener
    }

    @JavascriptInterface
    fun currentCaptionChanged(id: String) {
        currentCaptionListener?.invoke(id)
    }

    fun setOnCurrentCaptionListener(listener: (ephemeralUniqueId: String) -> Unit) {
        currentCaptionListener = listener
    }

    @JavascriptInterface
    fun topOffsetChanged(offset: Int) {
        topOffsetListener?.invoke(offset)
    }

    fun setOnTopOffsetChangedListener(listener: (offset: Int) -> Unit) {
        topOffsetListener = listener
    }
}
