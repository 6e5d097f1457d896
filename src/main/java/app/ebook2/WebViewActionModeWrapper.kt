/*
 * Wraps a plain ActionMode.Callback for MmvWebView. It always fills the mode with the ebook menu,
 * routes note, copy and highlight clicks to the web view, and passes destroy to the original
 * callback before dropping the web view's focus.
 */
package app.ebook2

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

import com.welrivio.droid.ui.ebook.MmvWebView

import mmv.mmtravel.R

internal class WebViewActionModeWrapper(
    private val webView: MmvWebView,
    private val originalCallback: ActionMode.Callback
) : ActionMode.Callback {

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        mode!!.menuInflater!!.inflate(R.menu.ebook_context_menu, menu)
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        originalCallback.onDestroyActionMode(mode)
        webView.clearFocus()
    }

    override fun onActionItemClicked(mode: ActionMode?, menuItem: MenuItem?): Boolean {
        when (menuItem?.itemId) {
            R.id.note -> {
                webView.invokeNoteClicked()
            }
            R.id.copy -> {
                webView.invokeCopyClicked()
            }
            R.id.highlight -> {
                webView.invokeHighlightClicked()
            }
            null -> {}

            else -> return false
        }
        // A handled click, or one without an item, closes the mode. Unknown ids return false
        // earlier and leave it open.
        mode?.finish()
        return true
    }
}
