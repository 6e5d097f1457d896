/*
 * Lists tour favorites with their title and date. The view model binds
 * FavoritesProvider.getTourFavorites once in its init, so the list changes only when that flowable
 * emits.
 */
package app.favorite.waypoint

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.ItemListAdapter
import app.common.ListFragment
import app.common.ListViewModel
import app.extensions.formatTimeOrDate
import app.extensions.getContentComponent
import app.favorites.FavoritesProvider
import app.favorites.TourFavoriteItem
import app.scheduling.SchedulerFacade
import mmv.mmtravel.R
import javax.inject.Inject

class FavoriteToursFragment : ListFragment<TourFavoriteItem, FavoriteToursFragment.FavoriteToursViewModel, FavoriteToursFragment.FavoriteTourViewHolder>(R.layout.favorites_tour_list_item, false) {

    class FavoriteTourViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ItemListAdapter.Bindable<TourFavoriteItem> {
        /**
         * Assigned in bind; reading it before the first bind throws
         * UninitializedPropertyAccessException.
         */
        override lateinit var item: TourFavoriteItem

        private val titleView: TextView = itemView.findViewById(R.id.title)
        private val dateView: TextView = itemView.findViewById(R.id.date)

        override fun bind(item: TourFavoriteItem) {
            this.item = item
            titleView.text = item.title
            dateView.text = item.date.formatTimeOrDate(itemView.context)
        }
    }

    override val dividerResId: Int? = R.drawable.list_divider
    override val emptyTextResId: Int? = R.string.favorite_tour_empty_text

    override fun onCreateFinished() {
        getContentComponent().inject(this)
    }

    /**
     * The empty body makes taps on tour rows do nothing.
     */
    override fun onItemClicked(item: TourFavoriteItem) {
    }

    override fun createViewHolder(itemView: View): FavoriteTourViewHolder = FavoriteTourViewHolder(itemView)

    class FavoriteToursViewModel @Inject constructor(favoritsService: FavoritesProvider, schedulerFacade: SchedulerFacade): ListViewModel<TourFavoriteItem>(schedulerFacade) {

        init {
            bindFlowable(favoritsService.getTourFavorites())
        }
    }
}
