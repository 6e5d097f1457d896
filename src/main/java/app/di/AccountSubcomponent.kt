package app.di

import app.di2.FragmentModule
import dagger.Subcomponent

/**
 * Injects the screens that need no opened product: the catalogue and the account screens.
 */
@Subcomponent(modules = [FragmentModule::class])
interface AccountSubcomponent
