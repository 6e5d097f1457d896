package app.di

import app.di2.ActivityModule
import app.mapfilter.MapFilterGroupFragment
import app.tourlist.TourListDialogFragment
import com.welrivio.droid.ui.main.MainFragment
import dagger.Subcomponent

/**
 * Injects the screens of the opened product.
 */
@Subcomponent(modules = [ActivityModule::class])
interface FragmentSubcomponent {
    fun inject(fragment: MainFragment)
    fun inject(fragment: MapFilterGroupFragment)
    fun inject(fragment: TourListDialogFragment)
}
