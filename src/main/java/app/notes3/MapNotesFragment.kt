/*
 * Shows notes for the map screen: either all POI notes or only one tour's notes, depending on the
 * latest tour selection message. The view model listens to the tour selection bus from
 * construction and rebinds its list to a different note stream on each message. The fragment
 * clears that selection whenever it pauses. Each row shows the note's text, body and date, plus a
 * category name and icon taken from its icon name.
 */
package app.notes3

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.ItemListAdapter
import app.common.ListFragment
import app.common.ListViewModel
import app.extensions.categoryIconDrawable
import app.extensions.categoryName
import app.extensions.formatTimeOrDate
import app.extensions.getContentComponent
import app.messages.TourSelection
import app.notes.NoteListSource
import app.scheduling.SchedulerFacade
import com.welrivio.core.data.local.notes.Note
import mmv.mmtravel.R
import javax.inject.Inject

class MapNotesFragment : ListFragment<Note, MapNotesFragment.MapNotesViewModel, MapNotesFragment.MapNoteViewHolder>(
    layoutRes = R.layout.notes_map_list_item, withAppBar = false
) {
    override fun onPause() {
        super.onPause()
        // Runs on every pause, so the tour selection is cleared whenever this fragment leaves the
        // foreground.
        viewModel.resetSelection()
    }

    override val dividerResId: Int? = R.drawable.list_divider
    override val emptyTextResId: Int? = R.string.note_poi_empty_text

    override fun onCreateFinished() {
        getContentComponent().inject(this)
    }

    override fun createViewHolder(itemView: View): MapNoteViewHolder = MapNoteViewHolder(itemView)

    class MapNotesViewModel @Inject constructor(noteStore: NoteListSource,
                            private val selectedTourChapterOpsIdMessageBus: TourSelection,
                            schedulerFacade: SchedulerFacade
    ) : ListViewModel<Note>(schedulerFacade) {

        init {
            // Every message switches the list source. A null tourChapterOpsId means no tour is
            // chosen and shows all POI notes; any other value shows only that tour's notes.
            subscribeToObservable(selectedTourChapterOpsIdMessageBus.getMessages()) { message ->
                if (message.tourChapterOpsId == null) {
                    bindFlowable(noteStore.poiNotes())
                } else {
                    bindFlowable(noteStore.observeNotesForTour(message.tourChapterOpsId))
                }
            }
        }

        fun resetSelection() {
            selectedTourChapterOpsIdMessageBus.clear()
        }
    }

    class MapNoteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ItemListAdapter.Bindable<Note> {
        private val titleView: TextView = itemView.findViewById(R.id.title)
        private val categoryView: TextView = itemView.findViewById(R.id.category)
        private val noteTextView: TextView = itemView.findViewById(R.id.note)
        private val imageView: ImageView = itemView.findViewById(R.id.image)
        private val dateView: TextView = itemView.findViewById(R.id.date)

        lateinit override var item: Note

        override fun bind(item: Note) {
            this.item = item
            titleView.text = item.text
            noteTextView.text = item.noteText
            dateView.text = item.creationDate.formatTimeOrDate(dateView.context)

            val resId = item.iconName
            imageView.visibility = View.VISIBLE
            // The icon name drives both the category label and the drawable, so the two always
            // describe the same category.
            categoryView.text = categoryName(item.iconName, itemView.context)
            imageView.setImageDrawable(categoryIconDrawable(resId, itemView.context))
        }
    }
}
