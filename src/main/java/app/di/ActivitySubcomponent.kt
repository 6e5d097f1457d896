package app.di

import app.di2.ActivityModule
import app.di2.UserProductModule
import app.session.SessionHolder
import dagger.Subcomponent

/**
 * The component of the opened product (the user component).
 */
@UserScope
@Subcomponent(modules = [UserProductModule::class])
interface ActivitySubcomponent {

    fun userSession(): SessionHolder

    fun fragmentSubcomponent(module: ActivityModule): FragmentSubcomponent
}
