/*
 * Lists ebook notes from a note stream and publishes a tapped note on the note selection bus. The
 * view model binds the stream once, when it is created, so the list follows the source's updates
 * without reloading on resume. Each row shows the note's title text, body and creation date.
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
import app.messages.NoteSelection
import app.notes.NoteListSource
import app.scheduling.SchedulerFacade
import com.welrivio.core.data.local.notes.Note
import mmv.mmtravel.R
import javax.inject.Inject

class NoteEbookListFragment : ListFragment<Note, NoteEbookListFragment.NoteEbookViewModel, NoteEbookListFragment.NoteEbookViewHolder>(
    R.layout.notes_ebook_list_item, false
) {

    override val dividerResId: Int? = R.drawable.list_divider
    override val emptyTextResId: Int? = R.string.note_ebook_empty_text

    override fun onCreateFinished() {
        getContentComponent().inject(this)
    }

    override fun onItemClicked(item: Note) {
        // The tapped Note goes out unchanged; the fragment adds nothing to it before it reaches
        // the bus.
        viewModel.publishNote(item)
    }

    override fun createViewHolder(itemView: View): NoteEbookViewHolder = NoteEbookViewHolder(itemView)

    class NoteEbookViewModel @Inject constructor(private val noteMessageBus: NoteSelection,
                             noteStore: NoteListSource,
                             schedulerFacade: SchedulerFacade
    ) : ListViewModel<Note>(schedulerFacade) {

        init {
            // Bound only once, in init; later changes reach the list through this stream alone.
            bindFlowable(noteStore.ebookNotes())
        }

        fun publishNote(note: Note) {
            noteMessageBus.selectNote(note)
        }
    }

    class NoteEbookViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ItemListAdapter.Bindable<Note> {
        private val titleView: TextView = itemView.findViewById(R.id.title)
        private val noteTextView: TextView = itemView.findViewById(R.id.note)
        private val dateView: TextView = itemView.findViewById(R.id.date)

        lateinit override var item: Note

        override fun bind(item: Note) {
            this.item = item
            titleView.text = item.text
            noteTextView.text = item.noteText
            dateView.text = item.creationDate.formatTimeOrDate(itemView.context)
        }
    }
}
