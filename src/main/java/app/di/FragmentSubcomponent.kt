package app.di

import app.di2.ActivityModule
import com.welrivio.droid.ui.account.promotioncode.PromotioncodeActivatedFragment
import com.welrivio.droid.ui.account.promotioncode.PromotioncodeProductFragment
import com.welrivio.droid.ui.main.MainFragment
import com.welrivio.droid.ui.premium.subscriptions.UserSubscriptionExtensionFragment
import dagger.Subcomponent

/**
 * Injects the screens of the opened product.
 */
@Subcomponent(modules = [ActivityModule::class])
interface FragmentSubcomponent {
    fun inject(fragment: MainFragment)
    fun inject(fragment: UserSubscriptionExtensionFragment)
    fun inject(fragment: PromotioncodeProductFragment)
    fun inject(fragment: PromotioncodeActivatedFragment)
}
