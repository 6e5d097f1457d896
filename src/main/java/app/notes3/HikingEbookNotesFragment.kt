/*
 * Shows the user's ebook notes grouped under tour-number headings, and reports a tapped note on
 * the note selection bus. Each resume asks the view model to run the notes use case; its success
 * callback replaces the grouped map that the base list renders. Each row is filled from the Note
 * wrapped inside the DTO, and clicks go from fragment to view model to bus, so the fragment keeps
 * no note state of its own.
 */
package app.notes3

import android.content.Context
import android.view.View
import android.widget.TextView
import app.common.GroupedListFragment
import app.common.GroupedListViewModel
import app.common.ListItemViewHolder
import app.extensions.formatTimeOrDate
import app.extensions.getContentComponent
import app.extensions.launchSingle
import app.messages.NoteSelection
import app.notes.EbookNoteDto
import app.notes.GetWaypointNotesUseCase
import app.scheduling.SchedulerFacade
import mmv.mmtravel.R
import javax.inject.Inject

class HikingEbookNotesFragment : GroupedListFragment<EbookNoteDto, HikingEbookNotesFragment.HikingEbookNotesViewModel, HikingEbookNotesFragment.HikingEbookViewHolder>(
    false
) {

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, not just on first creation, so notes changed while the fragment
        // was hidden appear when it returns.
        viewModel.loadNotes()
    }

    override fun getDividerResId(): Int? = R.drawable.list_divider
    override fun getLayoutRes(): Int = R.layout.notes_ebook_list_item
    override fun getEmptyTextResId(): Int? = R.string.note_ebook_empty_text

    override fun onCreateFinished() {
        getContentComponent().inject(this)
    }

    override fun onItemClicked(item: EbookNoteDto) {
        viewModel.publishNote(item)
    }

    override fun createViewHolder(itemView: View): HikingEbookViewHolder = HikingEbookViewHolder(itemView)

    class HikingEbookNotesViewModel @Inject constructor(private val getHikingEbookNotesUseCase: GetWaypointNotesUseCase,
                                    private val noteMessageBus: NoteSelection,
                             private val context: Context,
                             schedulerFacade: SchedulerFacade
    ) : GroupedListViewModel<EbookNoteDto>(schedulerFacade) {

        fun loadNotes() {
            this.launchSingle(getHikingEbookNotesUseCase, {
                // groupBy keeps keys in order of first appearance and items in input order. Notes
                // with tour numbers 2, 1, 2 give two groups: the tour-2 heading first, holding two
                // notes, then tour 1.
                mutableGroupedItems.value = it.notes.groupBy {  context.getString(R.string.tour_number, it.tourNumber) }
            }, {}, {})
        }

        fun publishNote(hikingEbookNote: EbookNoteDto) {
            // Sends only the wrapped Note, not the DTO, so listeners on the bus get the same type
            // the plain ebook list publishes.
            noteMessageBus.selectNote(hikingEbookNote.note)
        }
    }

    class HikingEbookViewHolder(itemView: View) : ListItemViewHolder<EbookNoteDto>(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.title)
        private val noteTextView: TextView = itemView.findViewById(R.id.note)
        private val dateView: TextView = itemView.findViewById(R.id.date)

        lateinit override var item: EbookNoteDto

        override fun bind(item: EbookNoteDto) {
            this.item = item
            titleView.text = item.note.text
            dateView.text = item.note.creationDate.formatTimeOrDate(itemView.context)
            noteTextView.text = item.note.noteText
        }
    }
}
