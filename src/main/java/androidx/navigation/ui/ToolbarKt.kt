package androidx.navigation.ui

import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController

/**
 * The extension of navigation-ui-ktx (not served at the navigation 2.3 versions this build uses):
 * the toolbar shows the destination's label and its up button navigates up.
 */
fun Toolbar.setupWithNavController(navController: NavController) =
    NavigationUI.setupWithNavController(this, navController)
