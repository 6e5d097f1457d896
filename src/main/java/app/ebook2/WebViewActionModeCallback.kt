/*
 * Replaces the text-selection action mode of MmvWebView with the ebook menu, while passing
 * content-rect and destroy calls on to the platform's own callback. On creation it asks the web
 * client for highlights in the selection and shows the remove item only when some exist. Item
 * clicks become MmvWebView actions, and the mode stays open afterward.
 */
package app.ebook2

import android.graphics.Rect
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.welrivio.droid.ui.ebook.MmvWebClient
import com.welrivio.droid.ui.ebook.MmvWebView

import mmv.mmtravel.R

internal class WebViewActionModeCallback(
    private val webView: MmvWebView,
    private val originalCallback: ActionMode.Callback2
) : ActionMode.Callback2() {

    private var menu: Menu? = null

    override fun onGetContentRect(mode: ActionMode?, view: View?, outRect: Rect?) {
        originalCallback.onGetContentRect(mode, view, outRect)
    }

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        // When the context menu is disabled, true is still returned, so the mode is created with
        // an empty menu.
        if (webView.isContextMenuDisabled().not()) {
            mode!!.menuInflater!!.inflate(R.menu.ebook_context_menu, menu)
            menu?.findItem(R.id.remove)?.isVisible = false
            this.menu = menu

            // Remove starts hidden and is shown only once this lookup reports highlights.
            webView.mmvWebViewClient?.requestSelectedHighlights(webView) { result ->
                updateRemoveItem(menu, mode, result)
            }
        }

        return true
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        return true
    }

    override fun onActionItemClicked(mode: ActionMode?, menuItem: MenuItem?): Boolean {
        when (menuItem?.itemId) {
            R.id.note -> webView.invokeNoteClicked()
            R.id.remove -> webView.invokeRemoveClicked()
            R.id.copy -> webView.invokeCopyClicked()
            R.id.highlight -> webView.invokeHighlightClicked()
            null -> {}
            else -> return false
        }

        return true
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        originalCallback.onDestroyActionMode(mode)
        webView.clearFocus()
    }

    private fun updateRemoveItem(menu: Menu?, mode: ActionMode, result: MmvWebClient.SelectedHighlightsResult?) {
        if (result?.selectedHighlights?.isNotEmpty() == true) {
            menu?.findItem(R.id.remove)?.isVisible = true
            // invalidate makes the mode refresh its menu so the newly visible item appears.
            mode.invalidate()
        }
    }
}
