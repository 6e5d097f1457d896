/*
 * Extension accessors that reach dependency-injection components and analytics through the
 * application or activity hosting a fragment or activity, plus a helper that hides the soft
 * keyboard. Every component lookup casts the host's application to WelriVioApp. contentComponent
 * reads the app's userComponent, rebuilds it with refreshUserComponent when it is null, and then
 * builds a fragment subcomponent for the current activity. The get-prefixed functions at the end
 * forward to these properties, so every caller ends up in the same lookup.
 */
package app.extensions

import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import app.common.ViewModelFragment
import app.di.AccountSubcomponent
import app.di.FragmentSubcomponent
import app.di2.ActivityModule
import app.di2.FragmentModule
import app.logging.Logger
import com.google.firebase.analytics.FirebaseAnalytics
import com.welrivio.droid.ui.AppStartActivity
import com.welrivio.droid.ui.WelriVioApp

/**
 * requireActivity throws IllegalStateException when the fragment is not attached, and the cast
 * throws ClassCastException if the application is not WelriVioApp.
 */
val <T : Fragment> T.appComponent
    get() = (requireActivity().application as WelriVioApp).applicationComponent

val <T : FragmentActivity> T.appComponent
    get() = (application as WelriVioApp).applicationComponent

val <T : Fragment> T.contentComponent: FragmentSubcomponent
    get() {
        val app = (requireActivity().application as WelriVioApp)
        var contentComponent = app.userComponent

        // One rebuild attempt is made; if userComponent is still null afterwards, the !! below
        // throws NullPointerException.
        if (contentComponent == null) {
            Logger.warning("FragmentExtensions", "ContentCompontent is null, restoring content component")

            app.refreshUserComponent()
            contentComponent = app.userComponent
        }

        // A new FragmentSubcomponent is created on every read, bound to the activity the fragment
        // is attached to at that moment.
        return contentComponent!!.fragmentSubcomponent(ActivityModule(requireActivity()))

    }

val <T : Fragment> T.firebaseAnalytics: FirebaseAnalytics?
    get() {
        val activity = requireActivity()

        // Only AppStartActivity exposes analytics; a fragment hosted by any other activity gets
        // null, so callers must handle that case.
        if (activity is AppStartActivity) {
            return activity.firebaseAnalytics
        }

        return null
    }

fun <T : ViewModel> ViewModelFragment<T>.hideKeyboard() {
    // The fragment must be attached, because a null activity makes the non-null cast throw.
    val inputService = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputService.hideSoftInputFromWindow(view?.windowToken, 0)
}

/**
 * Built from applicationComponent rather than userComponent, so it does not need a signed-in user
 * component; each call creates a new subcomponent.
 */
fun <T : Fragment> T.screenComponent(): AccountSubcomponent {
    val component = (requireActivity().application as WelriVioApp).applicationComponent

    return component.accountSubcomponent(FragmentModule(requireActivity()))
}

/**
 * The accessors under the names their callers use; the fragment is the receiver unless it is
 * passed.
 */
fun <T : Fragment> T.getContentComponent(fragment: Fragment = this) = fragment.contentComponent

fun <T : Fragment> T.getScreenComponent() = screenComponent()

fun <T : Fragment> T.getAppComponent(fragment: Fragment = this) = fragment.appComponent

/**
 * Plain functions for callers that have no fragment or activity receiver.
 */
fun getAppComponentFromFragment(fragment: Fragment) = fragment.appComponent

fun getAppComponentFromActivity(activity: FragmentActivity) = activity.appComponent

@JvmName("firebaseAnalyticsOf")
fun getFirebaseAnalytics(fragment: Fragment) = fragment.firebaseAnalytics
