package app.extensions

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import v0.i_2
import x0.g_2

/**
 * Sets up this toolbar with [menuRes], passes menu item clicks to [listener]
 * and connects it to [navController].
 */
fun Toolbar.setupMenu(
    navController: i_2,
    menuRes: Int,
    listener: (MenuItem) -> Boolean,
) {
    x(menuRes)
    // The listener's Boolean is passed back to the toolbar as whether the click was handled.
    setOnMenuItemClickListener { menuItem -> menuClickResult(listener, menuItem) }
    g_2.b(this, navController, null, 2, null)
}

private fun menuClickResult(
    listener: (MenuItem) -> Boolean,
    menuItem: MenuItem,
): Boolean {
    return listener(menuItem)
}
