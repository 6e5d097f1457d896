/*
 * Shows the user's waypoint favorites as a list grouped by tour, each row with a title, a creation
 * date and a letter icon. On each start the fragment asks its view model to load the favorites.
 * The view model runs GetWaypointFavoritesUseCase through launchSingle and, on success, publishes
 * the favorites grouped by a tour label into mutableGroupedItems, which comes from
 * GroupedListViewModel. Failures and exceptions are dropped, so the last published grouping stays
 * in place. Injection happens in onCreateFinished through the content component.
 */
package app.favorite.waypoint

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
import app.favorites.GetWaypointFavoritesUseCase
import app.favorites.WaypointFavoriteDto
import app.scheduling.SchedulerFacade
import hiking.usecase.LetterIconDrawable
import javax.inject.Inject
import mmv.mmtravel.R

class FavoriteWaypointFragment : GroupedListFragment<WaypointFavoriteDto, FavoriteWaypointFragment.FavoriteWaypointViewModel, FavoriteWaypointFragment.FavoriteWaypointViewHolder>(false) {

    /**
     * Loading runs in onStart, so each return to the screen fetches the favorites again.
     */
    override fun onStart() {
        super.onStart()
        viewModel.loadFavorites()
    }

    override fun getLayoutRes(): Int {
        return R.layout.favorite_waypoint_list_item
    }

    override fun getDividerResId(): Int? {
        return R.drawable.list_divider
    }

    override fun getEmptyTextResId(): Int? {
        return R.string.favorite_waypoint_empty_text
    }

    override fun createViewHolder(itemView: View): FavoriteWaypointViewHolder {
        return FavoriteWaypointViewHolder(itemView)
    }

    class FavoriteWaypointViewHolder(itemView: View) : ListItemViewHolder<WaypointFavoriteDto>(itemView) {

        private val titleView = itemView.findViewById<TextView>(R.id.title)
        private val dateView = itemView.findViewById<TextView>(R.id.date)
        private val iconView = itemView.findViewById<ImageView>(R.id.icon)
        private val iconImageView = itemView.findViewById<ImageView>(R.id.iconImage)

        /**
         * Set only by bind, so reading it before the first bind throws
         * UninitializedPropertyAccessException.
         */
        override lateinit var item: WaypointFavoriteDto

        override fun bind(item: WaypointFavoriteDto) {
            this.item = item
            // A null waypointComment gives the waypoint label resource, a space and waypointNr, so
            // number 3 shows as that label followed by " 3".
            titleView.text = item.waypointComment ?: "${itemView.context.getString(R.string.hiking_point_panel_waypoint)} ${item.waypointNr}"
            dateView.text = item.creationDate.formatTimeOrDate(itemView.context)
            // The icon is a letter drawable built from the waypoint number, and the image icon is
            // made INVISIBLE, not GONE, so it still keeps its layout space.
            iconView.setImageDrawable(LetterIconDrawable(item.waypointNr.toString()))
            iconView.visibility = View.VISIBLE
            iconImageView.visibility = View.INVISIBLE
        }
    }

    class FavoriteWaypointViewModel @Inject constructor(
            private val getWaypointFavoritsGetAllUseCase: GetWaypointFavoritesUseCase,
            private val context: Context,
            schedulerFacade: SchedulerFacade
    ) : GroupedListViewModel<WaypointFavoriteDto>(schedulerFacade) {

        fun loadFavorites() {
            launchSingle(this,
                    getWaypointFavoritsGetAllUseCase,
                    onSuccess = { mutableGroupedItems.value = it.waypointFavorites.groupBy { context.getString(R.string.tour_number, it.tourNumber) } },
                    onError = IgnoreResultHandler,
                    onException = IgnoreErrorHandler
            )
        }

        /**
         * A no-op handler: a failed outcome leaves mutableGroupedItems unchanged.
         */
        private object IgnoreResultHandler : (GetWaypointFavoritesUseCase.Outcome) -> Unit {
            override fun invoke(p1: GetWaypointFavoritesUseCase.Outcome) {
            }
        }

        /**
         * A no-op handler: a thrown exception is swallowed and the current grouping stays.
         */
        private object IgnoreErrorHandler : (Throwable) -> Unit {
            override fun invoke(p1: Throwable) {
            }
        }
    }

    override fun onCreateFinished() {
        getContentComponent().inject(this)
    }
}
