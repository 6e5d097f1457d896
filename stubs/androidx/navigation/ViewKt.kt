// Stand-in for a navigation ktx extension (navigation-runtime-ktx is not served at the navigation
// versions tried): only the function the views call.
package androidx.navigation

import android.view.View

/**
 * The extension of navigation-runtime-ktx: the NavController of the host this view sits in.
 */
fun View.findNavController(): NavController = Navigation.findNavController(this)
