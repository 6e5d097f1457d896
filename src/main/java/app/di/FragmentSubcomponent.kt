package app.di

import app.di2.ActivityModule
import dagger.Subcomponent

/**
 * Injects the screens of the opened product.
 */
@Subcomponent(modules = [ActivityModule::class])
interface FragmentSubcomponent
