package app.di

import app.di2.ActivityModule
import app.favorite.waypoint.FavoriteEbookFragment
import app.notes3.NoteEbookListFragment
import com.welrivio.droid.ui.ebook.image.ImageViewFragment
import com.welrivio.droid.ui.ebook.note.EbookNoteFragment
import com.welrivio.droid.ui.main.MainFragment
import ebook.toc.TocFragment
import dagger.Subcomponent

/**
 * Injects the screens of the opened product.
 */
@Subcomponent(modules = [ActivityModule::class])
interface FragmentSubcomponent {
    fun inject(fragment: MainFragment)

    fun inject(fragment: TocFragment)

    fun inject(fragment: FavoriteEbookFragment)

    fun inject(fragment: NoteEbookListFragment)

    fun injectEbookNoteFragment(fragment: EbookNoteFragment)

    fun inject(fragment: ImageViewFragment)
}
