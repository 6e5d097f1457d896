/*
 * Lists POI favorites, either all of them or only those in one tour chapter chosen through
 * TourSelection messages. The view model turns the message stream into a flowable that keeps only
 * the latest message when the consumer falls behind. It then switches to a new FavoritesProvider
 * query on each message. Whenever the fragment stops, refresh clears that message bus. Each row
 * shows the title, the category name and icon, an optional short description and the creation
 * date.
 */
package app.favorite.waypoint

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.ItemListAdapter
import app.common.ListFragment
import app.common.ListViewModel
import app.extensions.categoryIconDrawable
import app.extensions.formatTimeOrDate
import app.extensions.getContentComponent
import app.favorites.FavoritesProvider
import app.favorites.PoiFavoriteItem
import app.messages.TourSelection
import app.scheduling.SchedulerFacade
import io.reactivex.BackpressureStrategy
import mmv.mmtravel.R
import javax.inject.Inject

class FavoriteMapFragment : ListFragment<PoiFavoriteItem, FavoriteMapFragment.FavoriteMapViewModel, FavoriteMapFragment.FavoriteMapViewHolder>(R.layout.favorits_map_list_item, false) {

    override val dividerResId: Int? = R.drawable.list_divider
    override val emptyTextResId: Int? = R.string.favorite_map_empty_text

    /**
     * Runs on every stop, not only when the fragment is destroyed, so the tour selection bus is
     * cleared each time the screen is left.
     */
    override fun onStop() {
        super.onStop()
        viewModel.refresh()
    }

    override fun onCreateFinished() {
        getContentComponent().inject(this)
    }

    override fun createViewHolder(itemView: View): FavoriteMapViewHolder {
        return FavoriteMapViewHolder(itemView)
    }

    class FavoriteMapViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ItemListAdapter.Bindable<PoiFavoriteItem> {
        override lateinit var item: PoiFavoriteItem

        private val titleView: TextView = itemView.findViewById(R.id.poiTitle)
        private val categoryView: TextView = itemView.findViewById(R.id.poiCategory)
        private val categoryImageView: ImageView = itemView.findViewById(R.id.poiCategoryImage)
        private val descriptionView: TextView = itemView.findViewById(R.id.poiShortDescription)
        private val dateView: TextView = itemView.findViewById(R.id.date)

        override fun bind(item: PoiFavoriteItem) {
            this.item = item
            titleView.text = item.title

            val iconName = item.iconName
            categoryImageView.visibility = View.VISIBLE
            categoryView.text = item.categoryName
            categoryImageView.setImageDrawable(categoryIconDrawable(iconName, itemView.context))

            // Cleared first so that a recycled holder does not keep the previous item's
            // description when shortDescription is null.
            descriptionView.text = ""
            item.shortDescription?.let {
                descriptionView.text = it
            }

            dateView.text = item.createDate.formatTimeOrDate(itemView.context)
        }
    }

    class FavoriteMapViewModel @Inject constructor(favoritsService: FavoritesProvider, private val selectedTourChapterOpsIdMessageBus: TourSelection, schedulerFacade: SchedulerFacade): ListViewModel<PoiFavoriteItem>(schedulerFacade) {

        init {
            // Each message switches the list to a new source, dropping the previous one. A null
            // chapterOpsId selects all POI favorites; any other value selects those in that tour chapter.
            bindFlowable(selectedTourChapterOpsIdMessageBus.getMessages().toFlowable(BackpressureStrategy.LATEST).switchMap { message ->
                if (message.tourChapterOpsId == null) {
                    favoritsService.getPoiFavorites()
                } else {
                    favoritsService.getPoiFavoritesInTour(message.tourChapterOpsId)
                }
            })
        }

        /**
         * Does not reload the list itself; it only calls clear on the TourSelection bus that feeds
         * the switchMap above.
         */
        fun refresh() = selectedTourChapterOpsIdMessageBus.clear()
    }
}
