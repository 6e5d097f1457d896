package navigation

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController

/**
 * The NavController of the navigation host that holds a fragment.
 */
object NavControllerProvider {
    @JvmStatic
    fun getNavController(fragment: Fragment): NavController = fragment.findNavController()
}

fun getNavController(fragment: Fragment): NavController = NavControllerProvider.getNavController(fragment)
