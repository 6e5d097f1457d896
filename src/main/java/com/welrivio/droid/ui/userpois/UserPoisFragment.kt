/*
 * Shows the user's saved point entries for the current product as a list, each row with its
 * description and creation time or date. PoiLoader feeds the list by subscribing to the
 * repository's entries for the product's appProductId as soon as it is constructed. A tap opens
 * the points map when the entry has no chapterOpsId, otherwise the hike tour detail with the
 * entry's id and chapterOpsId in the arguments. Dependencies are injected through the content
 * component once creation has finished.
 */
package com.welrivio.droid.ui.userpois

import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.userpois.FenleVex
import app.common.ItemListAdapter
import app.common.ListFragment
import app.common.ListViewModel
import app.extensions.formatTimeOrDate
import app.extensions.getContentComponent
import app.extensions.navigateIfFound
import app.mapview.MapArguments
import app.mapview.MapFragment
import mmv.mmtravel.R
import app.scheduling.SchedulerFacade
import app.poi.store.PoiRepository
import javax.inject.Inject

class UserPoisFragment : ListFragment<FenleVex, UserPoisFragment.PoiLoader, UserPoisFragment.FenleVexViewHolder>(
    R.layout.userpois_list_item, true) {
    override val titleResId: Int? = R.string.title_user_pois
    override val dividerResId: Int? = R.drawable.list_divider

    override val emptyTextResId: Int? = R.string.fenlevex_empty_userpois_message

    override fun onCreateFinished() {
        getContentComponent().inject(this)
    }

    override fun onItemClicked(item: FenleVex) {
        // The map opens with its default type and zoom.
        val mapArguments = MapArguments(MapArguments.defaultMapType, MapArguments.defaultZoomLevel)

        val args = MapFragment.createArguments(mapArguments)
        
        // Entries without a chapter go to the general map screen, marked by "fragmentType" =
        // "map"; entries tied to a chapter open the tour detail instead.
        if (item.chapterOpsId == null) {
            args.putString("fragmentType", "map")

            findNavController().navigateIfFound(
                R.id.action_userpois_to_map_pois,
                args)
            
        } else {
            // Both ids are passed so the detail screen can find the tour chapter and highlight
            // this entry.
            args.putLong("SELECTED_FENLEVEX_ID", item.id)
            args.putString("SELECTED_TOUR_CHAPTER_OPS_ID", item.chapterOpsId)

            findNavController().navigateIfFound(
                R.id.action_userpois_to_hike_tour_detail,
                args)
            
        }

    }

    /**
     * The product id is read once at construction, so the bound stream stays on that product for
     * the view model's lifetime.
     */
    class PoiLoader @Inject constructor(userProductDto: UserProductDto, fenleVexRepository: PoiRepository, schedulerFacade: SchedulerFacade) :
        ListViewModel<FenleVex>(schedulerFacade) {
        init {
            bindFlowable(fenleVexRepository.getPoisByProductId(userProductDto.appProductId))
        }
    }
    
    override fun createViewHolder(view: View): FenleVexViewHolder {
        return FenleVexViewHolder(view)
    }

    class FenleVexViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ItemListAdapter.Bindable<FenleVex> {
        override lateinit var item: FenleVex
        /**
         * Views are looked up once per holder and reused on every bind.
         */
        private val note: TextView = itemView.findViewById(R.id.note)
        private val timeStamp: TextView = itemView.findViewById(R.id.date)

        override fun bind(item: FenleVex) {
            this.item = item

            note.text = item.description
            // Uses the row's own context for the locale and time formatting.
            timeStamp.text = item.creationDate.formatTimeOrDate(timeStamp.context)
        }
    }

}
