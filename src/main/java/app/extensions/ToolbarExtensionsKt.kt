package app.extensions

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController
import androidx.navigation.ui.setupWithNavController

/**
 * Sets up this toolbar with [menuRes], passes menu item clicks to [listener]
 * and connects it to [navController].
 */
fun Toolbar.setupMenu(
    navController: NavController,
    menuRes: Int,
    listener: (MenuItem) -> Boolean,
) {
    inflateMenu(menuRes)
    // The listener's Boolean is passed back to the toolbar as whether the click was handled.
    setOnMenuItemClickListener { menuItem -> menuClickResult(listener, menuItem) }
    setupWithNavController(navController)
}

private fun menuClickResult(
    listener: (MenuItem) -> Boolean,
    menuItem: MenuItem,
): Boolean {
    return listener(menuItem)
}
