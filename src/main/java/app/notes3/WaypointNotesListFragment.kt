/*
 * Lists waypoint notes grouped under one heading per tour. Each time the fragment resumes, it asks
 * WaypointNotesViewModel to run WaypointNotesUseCase again. The view model groups the response's
 * notes under a tour_number string built from each note's tourNumber and sets the result on
 * mutableGroupedItems. WaypointNoteViewHolder fills each row with the waypoint comment or a
 * default label, the note text, the creation date and a letter icon made from the waypoint number.
 */
package app.notes3

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.common.GroupedListFragment
import app.common.GroupedListViewModel
import app.common.ListItemViewHolder
import app.extensions.formatTimeOrDate
import app.extensions.getContentComponent
import app.extensions.launchSingle
import app.notes.WaypointNoteDto
import app.notes.WaypointNotesUseCase
import app.scheduling.SchedulerFacade
import hiking.usecase.LetterIconDrawable
import mmv.mmtravel.R
import javax.inject.Inject

class WaypointNotesListFragment : GroupedListFragment<WaypointNoteDto, WaypointNotesListFragment.WaypointNotesViewModel, WaypointNotesListFragment.WaypointNoteViewHolder>(
    false
) {

    // Override these functions to provide the specific layout and texts
    override fun getLayoutRes(): Int = R.layout.note_waypoint_list_item
    override fun getDividerResId(): Int? = R.drawable.list_divider
    override fun getEmptyTextResId(): Int? = R.string.note_waypoint_empty_text

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so the groups are rebuilt each time the
        // fragment returns to the foreground.
        viewModel.loadNotesByTour()
    }

    /**
     * Setup the dependency injection.
     */
    override fun onCreateFinished() {
        val component = getContentComponent(this)
        component.inject(this)
    }

    override fun createViewHolder(itemView: View) =
        WaypointNoteViewHolder(itemView)

    class WaypointNoteViewHolder(itemView: View) :
        ListItemViewHolder<WaypointNoteDto>(itemView) {

        private val titleView: TextView = itemView.findViewById(R.id.title)
        private val noteView: TextView = itemView.findViewById(R.id.note)
        private val dateView: TextView = itemView.findViewById(R.id.date)
        private val iconView: ImageView = itemView.findViewById(R.id.icon)

        override lateinit var item: WaypointNoteDto

        override fun bind(item: WaypointNoteDto) {
            this.item = item
            // A null waypointComment falls back to the generic waypoint label, so the title is
            // always set and a recycled row never keeps old text.
            titleView.text = item.waypointComment ?: itemView.context.getString(R.string.hiking_point_panel_waypoint)
            dateView.text = item.note.creationDate.formatTimeOrDate(itemView.context)
            noteView.text = item.note.noteText

            // Builds a new drawable on every bind, passing the waypoint number as a string;
            // waypoint 7 passes "7".
            iconView.setImageDrawable(LetterIconDrawable(item.waypointNr.toString()))
        }

    }

    class WaypointNotesViewModel @Inject constructor(
        private val getWaypointNotesUseCase: WaypointNotesUseCase,
        private val context: Context,
        schedulerFacade: SchedulerFacade) : GroupedListViewModel<WaypointNoteDto>(schedulerFacade) {

        fun loadNotesByTour() {
            // The second and third callbacks are empty lambdas, so this view model takes no action
            // of its own on them.
            launchSingle(getWaypointNotesUseCase, { response ->
                mutableGroupedItems.setValue(
                    response.notes.groupBy {
                        // The keys are the formatted display strings, so two tour numbers that
                        // format to the same text would merge into one group.
                        context.getString(
                            R.string.tour_number,
                            it.tourNumber
                        )
                    })
            }, {}, {})
        }
    }
}
