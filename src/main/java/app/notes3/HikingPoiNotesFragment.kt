/*
 * Lists the user's POI notes grouped under tour-number headings, reloading them from the POI notes
 * use case on every resume. The view model turns the use case result into the grouped map the base
 * list renders. The view holder fills each row from the POI and its note, and picks one of two
 * icon views.
 */
package app.notes3

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.common.GroupedListFragment
import app.common.GroupedListViewModel
import app.common.ListItemViewHolder
import app.extensions.categoryFilterDrawable
import app.extensions.formatTimeOrDate
import app.extensions.getContentComponent
import app.extensions.launchSingle
import app.extensions.mapIconDrawable
import app.notes.GetPoiNotesUseCase
import app.notes.PoiNoteDto
import app.scheduling.SchedulerFacade
import mmv.mmtravel.R
import javax.inject.Inject

class HikingPoiNotesFragment : GroupedListFragment<PoiNoteDto, HikingPoiNotesFragment.HikingPoiNotesViewModel, HikingPoiNotesFragment.HikingPoiViewHolder>(
    false
) {

    override fun onResume() {
        super.onResume()
        viewModel.loadNotes()
    }

    override fun getDividerResId(): Int? = R.drawable.list_divider
    override fun getLayoutRes(): Int = R.layout.note_hiking_poi_list_item
    override fun getEmptyTextResId(): Int? = R.string.note_poi_empty_text

    override fun onCreateFinished() {
        getContentComponent().inject(this)
    }

    override fun createViewHolder(itemView: View): HikingPoiViewHolder = HikingPoiViewHolder(itemView)

    class HikingPoiNotesViewModel @Inject constructor(private val getHikingPoiNotesUseCase: GetPoiNotesUseCase,
                                  private val context: Context,
                                  schedulerFacade: SchedulerFacade
    ) : GroupedListViewModel<PoiNoteDto>(schedulerFacade) {

        fun loadNotes() {
            this.launchSingle(getHikingPoiNotesUseCase, {
                // Setting null before the new map means each load passes through an empty value
                // before the new grouping arrives, so anything observing this value must accept
                // null.
                mutableGroupedItems.value = null
                // Headings come from the tour_number string filled with each note's tour number;
                // notes sharing a number fall into one group, in input order.
                mutableGroupedItems.value = it.notes.groupBy { context.getString(R.string.tour_number, it.tourNumber) }
            }, {}, {})
        }
    }

    class HikingPoiViewHolder(itemView: View) : ListItemViewHolder<PoiNoteDto>(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.title)
        private val noteTextView: TextView = itemView.findViewById(R.id.note)
        private val dateView: TextView = itemView.findViewById(R.id.date)
        private val iconView: ImageView = itemView.findViewById(R.id.icon)
        private val iconImageView: ImageView = itemView.findViewById(R.id.iconImage)

        lateinit override var item: PoiNoteDto

        override fun bind(item: PoiNoteDto) {
            this.item = item
            titleView.text = item.poi.name
            dateView.text = item.note.creationDate.formatTimeOrDate(itemView.context)
            noteTextView.text = item.note.noteText
            // The POI's map icon wins. Only when mapIconDrawable returns null does the row fall
            // back to a category drawable looked up by the POI's icon name.
            val bitmap = item.poi.mapIconDrawable(itemView.context)
            if (bitmap != null) {
                // INVISIBLE, not GONE, keeps the hidden view's space, so the row is the same size
                // whichever icon shows. Both visibilities are set on every bind because an earlier
                // bind may have left the other icon showing.
                iconView.visibility = View.INVISIBLE
                iconImageView.visibility = View.VISIBLE
                iconImageView.setImageDrawable(bitmap)
            } else {
                iconImageView.visibility = View.INVISIBLE
                iconView.visibility = View.VISIBLE
                iconView.setImageDrawable(categoryFilterDrawable(item.poi.iconName, itemView.context))
            }
        }
    }
}
