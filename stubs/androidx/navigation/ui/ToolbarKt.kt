// Stand-in for a navigation ktx extension (navigation-fragment-ktx / navigation-ui-ktx are not
// served at the navigation versions tried): only the function the screens call.
package androidx.navigation.ui

import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController

/**
 * The extension of navigation-ui-ktx (not served at the navigation 2.3 versions this build uses):
 * the toolbar shows the destination's label and its up button navigates up.
 */
fun Toolbar.setupWithNavController(navController: NavController) =
    NavigationUI.setupWithNavController(this, navController)
