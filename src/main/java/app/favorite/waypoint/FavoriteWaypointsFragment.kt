/*
 * Shows hiking POI favorites grouped under a tour-number heading. This list is loaded on demand
 * rather than bound to a stream. Each onResume calls loadWaypoints, which runs
 * GetHikingPoiFavoritesUseCase through launchSingle and replaces mutableGroupedItems with a
 * freshly built map. Rows show the POI's map icon when there is one, and otherwise the category
 * filter icon for its iconName.
 */
package app.favorite.waypoint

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
import app.favorites.GetHikingPoiFavoritesUseCase
import app.favorites.HikingPoiFavoriteDto
import app.scheduling.SchedulerFacade
import mmv.mmtravel.R
import javax.inject.Inject

class FavoriteWaypointsFragment : GroupedListFragment<HikingPoiFavoriteDto, FavoriteWaypointsFragment.FavoriteWaypointViewModel, FavoriteWaypointsFragment.FavoriteWaypointViewHolder>(false) {

    class FavoriteWaypointViewModel @Inject constructor(private val hikingPoiFavoritesGetAllUseCase: GetHikingPoiFavoritesUseCase, private val context: Context, schedulerFacade: SchedulerFacade) : GroupedListViewModel<HikingPoiFavoriteDto>(schedulerFacade) {

        fun loadWaypoints() {
            // The last two callbacks are empty lambdas. A failed load therefore leaves
            // mutableGroupedItems as it was, and the previous grouping stays on screen.
            launchSingle(this, hikingPoiFavoritesGetAllUseCase, { result ->
                // Group the favorites by their tour number label, keeping the original order
                val map = LinkedHashMap<String, MutableList<HikingPoiFavoriteDto>>()
                for (favorite in result.hikingPoiFavorites) {
                    // The key is the formatted label, not the raw number. For favorites with tour
                    // numbers 3, 1, 3 this gives two groups: the tour 3 label with both of its
                    // favorites in their original order, then the tour 1 label.
                    val title = context.getString(R.string.tour_number, favorite.tourNumber)
                    val items = map.getOrPut(title) { mutableListOf() }
                    items.add(favorite)
                }
                // The whole map is assigned in one step, so observers get a complete grouping in a
                // single update.
                mutableGroupedItems.value = map
            }, {}, {})
        }
    }

    class FavoriteWaypointViewHolder(itemView: View) : ListItemViewHolder<HikingPoiFavoriteDto>(itemView) {
        override lateinit var item: HikingPoiFavoriteDto

        private val titleView: TextView = itemView.findViewById(R.id.title)
        private val dateView: TextView = itemView.findViewById(R.id.date)
        private val iconView: ImageView = itemView.findViewById(R.id.icon)
        private val iconImageView: ImageView = itemView.findViewById(R.id.iconImage)

        override fun bind(item: HikingPoiFavoriteDto) {
            this.item = item
            titleView.text = item.poi.name
            dateView.text = item.creationDate.formatTimeOrDate(itemView.context)
            val drawable = item.poi.mapIconDrawable(itemView.context)
            // Both branches set both visibilities, because a recycled holder may still show the
            // other view from a previous item. INVISIBLE keeps the hidden icon's layout space, so
            // row alignment does not shift.
            if (drawable != null) {
                iconView.visibility = View.INVISIBLE
                iconImageView.visibility = View.VISIBLE
                iconImageView.setImageDrawable(drawable)
            } else {
                iconImageView.visibility = View.INVISIBLE
                iconView.visibility = View.VISIBLE
                iconView.setImageDrawable(categoryFilterDrawable(item.poi.iconName, itemView.context))
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.favorite_waypoint_list_item
    override fun getDividerResId(): Int? = R.drawable.list_divider
    override fun getEmptyTextResId(): Int? = R.string.favorite_map_empty_text

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so favorites added or removed elsewhere appear when the user
        // comes back.
        viewModel.loadWaypoints()
    }

    override fun onCreateFinished() {
        getContentComponent().inject(this)
    }

    override fun createViewHolder(itemView: View): FavoriteWaypointViewHolder {
        return FavoriteWaypointViewHolder(itemView)
    }
}
