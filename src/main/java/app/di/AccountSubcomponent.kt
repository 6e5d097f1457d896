/*
 * Declares a Dagger subcomponent, obtained from AppComponent.accountSubcomponent with a
 * FragmentModule, that fills the @Inject members of the listed account, kiosk and subscription
 * fragments. It is a child of AppComponent rather than of ActivitySubcomponent, so it can supply
 * these fragments only with app-level and FragmentModule bindings and none of the @UserScope ones.
 */
package app.di

import app.di2.FragmentModule
import com.welrivio.droid.ui.account.change_password.ChangePasswordFragment
import com.welrivio.droid.ui.account.login.LoginFragment
import com.welrivio.droid.ui.account.profile.ProfileFragment
import com.welrivio.droid.ui.account.reset.ResetFragment
import com.welrivio.droid.ui.account.signup.SignUpFragment
import com.welrivio.droid.ui.account.tutorial.TutorialFragment
import app.kiosk.rennerel.RenneRelFragment
import com.welrivio.droid.ui.kiosk.KioskFragment
import com.welrivio.droid.ui.premium.subscriptions.UserSubscriptionsFragment
import dagger.Subcomponent

/**
 * Injects the screens that need no opened product: the catalogue and the account screens.
 */
@Subcomponent(modules = [FragmentModule::class])
interface AccountSubcomponent {
    /**
     * Dagger picks the overload by the argument's static type and injects only the members of that
     * class and its supertypes, so each fragment must pass itself as its own class.
     */
    fun inject(fragment: SignUpFragment)
    fun inject(fragment: ResetFragment)
    fun inject(fragment: ChangePasswordFragment)
    fun inject(fragment: TutorialFragment)
    fun inject(fragment: KioskFragment)
    /**
     * Three classes named KioskProductsFragment, from app.kiosk, app.kiosk2 and app.kiosk3, are
     * written fully qualified here, and each needs its own overload.
     */
    fun inject(fragment: app.kiosk.KioskProductsFragment)
    fun inject(fragment: app.kiosk2.KioskProductsFragment)
    fun inject(fragment: app.kiosk3.KioskProductsFragment)
    fun inject(fragment: RenneRelFragment)
    fun inject(fragment: LoginFragment)
    fun inject(fragment: ProfileFragment)
    fun inject(fragment: UserSubscriptionsFragment)
}
