/*
 * Extends WebView so text-selection action modes are built through wrapper callbacks, and menu
 * actions are forwarded to listeners the owner sets. Assigning mmvWebViewClient also installs it
 * as the view's client, so JavaScript commands can be sent through it.
 */
package com.welrivio.droid.ui.ebook

import android.content.Context
import android.util.AttributeSet
import android.view.ActionMode
import android.view.ViewParent
import android.webkit.WebView
import app.ebook2.WebViewActionModeCallback
import app.ebook2.WebViewActionModeWrapper

class MmvWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : WebView(context, attrs, defStyleAttr) {

    private var contextMenuDisabled: Boolean = false

    var highlightClickedListener: (() -> Unit)? = null
    var noteClickedListener: (() -> Unit)? = null
    var copyClickedListener: (() -> Unit)? = null
    var removeClickedListener: (() -> Unit)? = null

    /**
     * Assigning null clears this reference but leaves the previously installed webViewClient in
     * place.
     */
    var mmvWebViewClient: MmvWebClient? = null
        set(value) {
            field = value
            value ?: return
            webViewClient = value
        }

    fun isContextMenuDisabled(): Boolean = contextMenuDisabled

    fun setContextMenuDisabled(disabled: Boolean) {
        contextMenuDisabled = disabled
    }

    /**
     * Expects a Callback2 and asks the parent to start the mode with it wrapped, so the caller's
     * callback is not used directly.
     */
    override fun startActionMode(callback: ActionMode.Callback?, type: Int): ActionMode {
        return parent.startActionModeForChild(this,
            WebViewActionModeCallback(this, callback as ActionMode.Callback2), type)
    }

    override fun startActionMode(callback: ActionMode.Callback?): ActionMode {
        // A view with no parent falls back to WebView's default action mode.
        val viewParent: ViewParent = parent ?: return super.startActionMode(callback)
        return viewParent.startActionModeForChild(this, WebViewActionModeWrapper(this, callback!!))
    }

    /**
     * Each invoke method does nothing when its listener is null.
     */
    fun invokeHighlightClicked() {
        highlightClickedListener?.invoke()
    }

    fun invokeCopyClicked() {
        copyClickedListener?.invoke()
    }

    fun invokeNoteClicked() {
        noteClickedListener?.invoke()
    }

    fun invokeRemoveClicked() {
        removeClickedListener?.invoke()
    }
}
