/*
 * Shows the user's ebook favorites as a list and opens the chosen ebook when a row is tapped. The
 * view model binds BookmarkManager's favorites flowable in its init, so the list refreshes
 * whenever that stream emits. The fragment only supplies the row layout, divider, empty text and
 * view holder. A tap goes through onItemClicked to the view model, which sends the favorite's
 * captionId on EbookNavigator.
 */
package app.favorite.waypoint

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.ItemListAdapter
import app.common.ListFragment
import app.common.ListViewModel
import app.ebook.BookmarkManager
import app.extensions.formatTimeOrDate
import app.extensions.getContentComponent
import app.messages.EbookNavigator
import app.scheduling.SchedulerFacade
import com.welrivio.core.application.ebook.EbookFavoriteDto
import mmv.mmtravel.R
import javax.inject.Inject

class FavoriteEbookFragment : ListFragment<EbookFavoriteDto, FavoriteEbookFragment.FavoriteEbookViewModel, FavoriteEbookFragment.FavoriteEbookViewHolder>(R.layout.favorite_ebook_list_item, false) {

    override val dividerResId: Int? = R.drawable.list_divider
    override val emptyTextResId: Int? = R.string.favorite_ebook_empty_text

    override fun onCreateFinished() {
        getContentComponent().inject(this)
    }

    override fun onItemClicked(item: EbookFavoriteDto) {
        viewModel.openEbook(item)
    }

    override fun createViewHolder(itemView: View): FavoriteEbookViewHolder {
        return FavoriteEbookViewHolder(itemView)
    }

    class FavoriteEbookViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), ItemListAdapter.Bindable<EbookFavoriteDto> {
        /**
         * Set on every bind, and read back when the row is clicked. As a lateinit, reading it
         * before the first bind throws UninitializedPropertyAccessException.
         */
        override lateinit var item: EbookFavoriteDto

        private val titleView: TextView = itemView.findViewById(R.id.title)
        private val subtitleView: TextView = itemView.findViewById(R.id.subtitle)
        private val dateView: TextView = itemView.findViewById(R.id.date)

        override fun bind(item: EbookFavoriteDto) {
            this.item = item
            titleView.text = item.title
            subtitleView.text = item.parentCaptionTitle
            dateView.text = item.creationDate.formatTimeOrDate(itemView.context)
        }
    }

    class FavoriteEbookViewModel @Inject constructor(
        private val ebookNavigationMessageBus: EbookNavigator,
        bookmarkStore: BookmarkManager,
        schedulerFacade: SchedulerFacade
    ) : ListViewModel<EbookFavoriteDto>(schedulerFacade) {

        init {
            bindFlowable(bookmarkStore.favorites)
        }

        /**
         * Only captionId goes on the bus, so the title, subtitle and date shown in the row are not
         * passed along.
         */
        fun openEbook(ebookFavorit: EbookFavoriteDto) {
            ebookNavigationMessageBus.send(ebookFavorit.captionId)
        }
    }
}
