/*
 * Draws a selected tour on the map and supplies the tour's toolbar actions. show registers
 * observers on the tour detail and subscription LiveData, with the map fragment as lifecycle
 * owner, and then asks the view model to load the tour. A new tour sets the title, redraws the
 * track and refreshes the menu. The menu items read the current tour value to choose their icons.
 * They route the bookmark, note and chapter list actions to the view model or to navigation.
 * tourDetailViewModel is lateinit and must be assigned before show or any menu call.
 */
package com.welrivio.droid.ui.map.layers.tourdetail

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.Menu
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import app.extensions.navigateIfFound
import app.extensions.setOnClickAction
import app.mapview.MapArguments
import app.map.clusters.TourGraphic
import app.dorlatec.DorlaTecViewModel
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.welrivio.droid.R
import com.welrivio.droid.ui.map.layers.MapLayer

class TourDetailGraphicalLayer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : MapLayer(context, attrs, defStyleAttr) {
    /**
     * Mirrors the last non-null subscribed value. It decides whether the ebook button opens the
     * ebook or goes to the subscription screen.
     */
    private var bookmarked = false
    lateinit var tourDetailViewModel: DorlaTecViewModel

    init {
        inflate(context, mmv.mmtravel.R.layout.map_view_tourdetail_graphical_layer, this)
        findViewById<FloatingActionButton>(R.id.ebook_fab).setOnClickAction {
            if(bookmarked){
                tourDetailViewModel.openEbook()
                this.mapFragment.getInteractionListener()?.get()?.compact()
            }else{
                findNavController().navigateIfFound( mmv.mmtravel.R.id.action_mapPois_to_premiumSubscription)
            }
        }
    }

    override fun show(mapArguments: MapArguments) {
        // Only arguments whose primaryId equals KIND_VIEWPOINT activate this layer; any other
        // arguments leave it untouched.
        if (mapArguments.primaryId != MapArguments.KIND_VIEWPOINT) return
        super.show(mapArguments)

        this.tourDetailViewModel.tourDetail.observe(mapFragment) { onTourChanged(it) }
        this.tourDetailViewModel.subscribed.observe(mapFragment) { onBookmarkChanged(it) }

        // The observers are attached before loading starts, so the loaded tour reaches
        // onTourChanged.
        tourDetailViewModel.loadTourDetail()
    }

    private fun onTourChanged(tour: TourGraphic?) {
        if (tour != null) {
            mapFragment.setTitle(tour.tour.title)
            showTourOnMap(tour)
            mapFragment.refreshMenu()
        }
    }

    private fun onBookmarkChanged(isFavorite: Boolean?) {
        if(isFavorite != null){
            bookmarked = isFavorite
        }
    }


    /**
     * The active icon is used only when a tour is loaded and its isLabelVisible flag is set; in
     * every other case the default icon is used.
     */
    private  fun setMenuBookmarkicon(menuItem: MenuItem?){
          if(menuItem != null){
             val mapTour = tourDetailViewModel.tourDetail.value
             if(mapTour != null && mapTour.isLabelVisible){
                 menuItem.setIcon(ContextCompat.getDrawable(context, mmv.mmtravel.R.drawable.bookmark_active_icon))
             }else{
                 menuItem.setIcon(ContextCompat.getDrawable(context, mmv.mmtravel.R.drawable.bookmark_default_icon))
                }
          }
    }

    private  fun setMenuNotesIcon(menuItem: MenuItem?){
        if (menuItem != null) {
            val context: Context = context ?: return
            val mapTour = tourDetailViewModel.tourDetail.value
            // With no tour loaded, the item keeps whatever icon it already had.
            mapTour?.let {
                if (it.isHighlighted) {
                    menuItem.icon = ContextCompat.getDrawable(context, mmv.mmtravel.R.drawable.note_ready_icon)
                } else {
                    menuItem.icon = ContextCompat.getDrawable(context, mmv.mmtravel.R.drawable.note_icon)
                }
            }
        }
    }

    override fun onMenuItemSelected(item: MenuItem?): Boolean =
        when (item!!.itemId) {
            mmv.mmtravel.R.id.tour_bookmark -> {
                tourDetailViewModel.toggleFavorite(tourDetailViewModel.tourDetail.value)
                setMenuBookmarkicon(item)
                true
            }

            mmv.mmtravel.R.id.tour_notes -> {
                // Without a loaded tour or its inner tour, the click is still reported as handled,
                // so nothing else processes it.
                val mapTour = tourDetailViewModel.tourDetail.value ?: return true
                val tour = mapTour.tour ?: return true

                val args = Bundle()
                // The note dialog receives the tour's chapterOpsId under the key selectedTour.
                args.putString("selectedTour", tour.chapterOpsId)
                mapFragment.findNavController().navigateIfFound(
                    mmv.mmtravel.R.id.action_mapTours_to_createNotesDialogFragment, args
                )
                true
            }

            mmv.mmtravel.R.id.toc -> {
                tourDetailViewModel.selectChapterOps()
                mapFragment.findNavController().navigateIfFound( mmv.mmtravel.R.id.action_mapPois_to_favoritesNotesListFragment)

                true
            }

            else -> false
        }

    override fun createMenu(menu: Menu) {
        // clearPoi runs first, and the two items are added only when hasSelectedPoi is false or
        // unset. Notes gets order 0 and bookmark gets order 1, so notes comes first in the menu.
        tourDetailViewModel.clearPoi()
        if (tourDetailViewModel.hasSelectedPoi.value == false || tourDetailViewModel.hasSelectedPoi.value == null) {
          val menuItem =   menu.add(0, mmv.mmtravel.R.id.tour_bookmark, 1, mmv.mmtravel.R.string.tour_bookmark)
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            setMenuBookmarkicon(menuItem)

            val menuItem2 =   menu.add(0, mmv.mmtravel.R.id.tour_notes, 0, mmv.mmtravel.R.string.create_notes_title)
            menuItem2?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            setMenuNotesIcon(menuItem2)
        }
    }

    fun showTourOnMap(mapTour: TourGraphic) {
        // Clearing first leaves only this tour's graphics on the overlay.
        graphicsOverlay.graphics.clear()
        mapTour.addTo(
            graphicsOverlay, mapView,
            color = ContextCompat.getColor(context, mmv.mmtravel.R.color.dorlaTecTrackPrimary)
        )
    }
}
