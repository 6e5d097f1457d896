// Stand-in for a navigation ktx extension (navigation-fragment-ktx / navigation-ui-ktx are not
// served at the navigation versions tried): only the function the screens call.
package androidx.navigation.fragment

import androidx.fragment.app.Fragment
import androidx.navigation.NavController

/**
 * The extension of navigation-fragment-ktx (not served at the navigation 2.3 versions this build
 * uses): the NavController of the host this fragment sits in.
 */
fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)
