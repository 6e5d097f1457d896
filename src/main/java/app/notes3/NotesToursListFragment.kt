/*
 * Shows tour notes as a list, with one notes_tours_list_item row per Note. NoteViewHolder fills
 * each row with the title, the note text and the formatted creation date. NoteListViewModel
 * subscribes to noteStore.tourNotes() while it is being constructed, so the fragment never has to
 * ask for a load. The fragment injects itself from the content component in onCreateFinished.
 */
package app.notes3

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.ItemListAdapter
import app.common.ListFragment
import app.common.ListViewModel
import app.extensions.formatTimeOrDate
import app.extensions.getContentComponent
import app.notes.NoteListSource
import app.scheduling.SchedulerFacade
import com.welrivio.core.data.local.notes.Note
import mmv.mmtravel.R
import javax.inject.Inject

class NotesToursListFragment :
    ListFragment<Note, NotesToursListFragment.NoteListViewModel, NotesToursListFragment.NoteViewHolder>(
        R.layout.notes_tours_list_item,
        false
    ) {

    // Override these properties to provide the specific divider and texts
    override val dividerResId: Int? = R.drawable.list_divider
    override val emptyTextResId: Int? = R.string.note_tour_empty_text

    /**
     * Setup the dependency injection.
     */
    override fun onCreateFinished() {
        val component = getContentComponent(this)
        component.inject(this)
    }

    override fun createViewHolder(itemView: View) =
        NoteViewHolder(itemView)

    class NoteViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), ItemListAdapter.Bindable<Note> {

        private val titleView: TextView = itemView.findViewById(R.id.title)
        private val dateView: TextView = itemView.findViewById(R.id.date)
        private val noteView: TextView = itemView.findViewById(R.id.note)

        // This is lateinit, so reading item before the first bind throws. bind assigns it before
        // filling the views, so item stays matched to the row on screen.
        override lateinit var item: Note

        override fun bind(item: Note) {
            this.item = item
            titleView.text = item.text
            noteView.text = item.noteText
            dateView.text = item.creationDate.formatTimeOrDate(dateView.context)
        }
    }

    class NoteListViewModel @Inject constructor(
        noteStore: NoteListSource,
        schedulerFacade: SchedulerFacade
    ) : ListViewModel<Note>(schedulerFacade) {

        /**
         * Create a new view model and trigger the loading of the list.
         */
        init {
            // Runs in the constructor, so each view model instance subscribes exactly once. It
            // binds the whole tourNotes() stream rather than a single snapshot.
            bindFlowable(noteStore.tourNotes())
        }
    }
}
