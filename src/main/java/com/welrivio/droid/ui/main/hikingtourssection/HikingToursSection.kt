/*
 * Lists hiking tour cards under three filter buttons: top, family and sporty. Setting tours or
 * tourImageFiles recomputes the three filtered lists in applyFilters, then rebuilds the card list
 * with the top filter selected. So any data change resets the chosen filter to top. Each show
 * method restyles the buttons, replaces every card and then attaches images by matching tour ids.
 * Tapping a card navigates to the tour detail screen with the tour's chapterOpsId.
 */
package com.welrivio.droid.ui.main.hikingtourssection

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import app.extensions.navigateIfFound
import app.extensions.setOnClickAction
import app.home.sections.HikingToursCard
import app.home.sections.TourFilterButton
import app.tour.files.TourImageFile
import com.welrivio.core.data.remote.pois.Tour
import mmv.mmtravel.R
import androidx.navigation.findNavController as navController

class HikingToursSection @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * These buttons are created in code, not in the layout. init adds them to the filter row in
     * the order top, family, sporty.
     */
    val topButton: TourFilterButton = TourFilterButton(context)
    val familyButton: TourFilterButton = TourFilterButton(context)
    val sportyButton: TourFilterButton = TourFilterButton(context)

    /**
     * Both setters run applyFilters before showTopTours, because the show methods only read the
     * derived lists.
     */
    var tourImageFiles: List<TourImageFile> = listOf()
        set(value) {
            field = value
            applyFilters()
            showTopTours()
        }

    var tours: List<Tour> = listOf()
        set(value) {
            field = value
            applyFilters()
            showTopTours()
        }

    /**
     * These three lists are derived only in applyFilters; nothing assigns them elsewhere.
     */
    private var childTours: List<Tour> = listOf()
    private var trickiestTours: List<Tour> = listOf()
    private var topTours: List<Tour> = listOf()

    init {
        inflate(context, R.layout.main_section_hiking_tours, this)

        val topText = context.getString(R.string.tours_filter_top)
        topButton.setText(topText)

        val familyText = context.getString(R.string.tours_filter_family)
        familyButton.setText(familyText)

        val sportyText = context.getString(R.string.tours_filter_sporty)
        sportyButton.setText(sportyText)

        findViewById<LinearLayout>(R.id.tours_section_filter_list).addView(topButton)
        findViewById<LinearLayout>(R.id.tours_section_filter_list).addView(familyButton)
        findViewById<LinearLayout>(R.id.tours_section_filter_list).addView(sportyButton)

        topButton.setOnClickListener { onTopClick(this, it) }
        familyButton.setOnClickListener { onFamilyClick(this, it) }
        sportyButton.setOnClickListener { onSportyClick(this, it) }

        // Before any data is set, the lists are empty, so this shows an empty list with top
        // selected. The sporty button keeps its default visibility until applyFilters first runs.
        showTopTours()
    }

    private fun onTopClick(section: HikingToursSection, view: View) {
        section.showTopTours()
    }

    private fun onFamilyClick(section: HikingToursSection, view: View) {
        section.showChildTours()
    }

    private fun onSportyClick(section: HikingToursSection, view: View) {
        section.showSportyTours()
    }

    /**
     * The click lambda captures this tour, so each card always navigates with its own
     * chapterOpsId, whatever filter is shown later.
     */
    private fun createTourView(tour: Tour): HikingToursCard {
        val tourView = HikingToursCard(context)
        tourView.tour = tour
        tourView.setOnClickAction {
            val bundle = Bundle()
            bundle.putString("SELECTED_TOUR_CHAPTER_OPS_ID", tour.chapterOpsId)
            this.navController().navigateIfFound(R.id.action_main_to_hiking_tour_detail, bundle)
        }
        return tourView
    }

    /**
     * Cards keep the order of the tours list, because filter keeps the source order.
     */
    private fun showChildTours() {
        topButton.setUnselectedStyle()
        familyButton.setSelectedStyle()
        sportyButton.setUnselectedStyle()

        findViewById<LinearLayout>(R.id.tours_section_list).removeAllViews()

        for (tour in this.childTours) {
            val tourView = createTourView(tour)
            findViewById<LinearLayout>(R.id.tours_section_list).addView(tourView)
        }

        applyTourImages()
    }

    /**
     * The list holds at most five cards here, since trickiestTours is capped in applyFilters.
     */
    private fun showSportyTours() {
        topButton.setUnselectedStyle()
        familyButton.setUnselectedStyle()
        sportyButton.setSelectedStyle()

        findViewById<LinearLayout>(R.id.tours_section_list).removeAllViews()

        for (tour in this.trickiestTours) {
            val tourView = createTourView(tour)
            findViewById<LinearLayout>(R.id.tours_section_list).addView(tourView)
        }

        applyTourImages()
    }

    /**
     * Reached both from a tap on the top button and from the tours and tourImageFiles setters.
     */
    private fun showTopTours() {
        topButton.setSelectedStyle()
        familyButton.setUnselectedStyle()
        sportyButton.setUnselectedStyle()

        findViewById<LinearLayout>(R.id.tours_section_list).removeAllViews()

        for (tour in this.topTours) {
            val tourView = createTourView(tour)
            findViewById<LinearLayout>(R.id.tours_section_list).addView(tourView)
        }

        applyTourImages()
    }

    /**
     * The flags are compared with == true, so a null flag excludes the tour. For example, a tour
     * with isTopTour null is in neither topTours nor, unless flagged, childTours.
     */
    private fun applyFilters() {
        // Once image files are known, only tours that have one are listed
        val filterTours = if (tourImageFiles.isNotEmpty()) {
            tours.filter { tour -> tourImageFiles.any { it.tourId == tour.id } }
        } else {
            tours
        }

        childTours = filterTours.filter { it.isChildOriented == true }
        topTours = filterTours.filter { it.isTopTour == true }
        // Keeps at most five tours with the highest trickiness values, in descending order. For
        // example, trickiness 3, 1, null, 2 gives 3, 2, 1.
        trickiestTours = filterTours
            .filter { it.trickiness != null }
            .sortedByDescending { it.trickiness }
            .take(5)

        if (trickiestTours.isEmpty()) {
            // The sporty button is hidden while no listed tour has a trickiness value.
            sportyButton.visibility = View.GONE
        } else {
            sportyButton.visibility = View.VISIBLE
        }
    }

    /**
     * Each card gets the first image file whose tourId equals the card's tour id. A card with no
     * match is left unchanged. This runs after the cards are added, so newly built cards pick up
     * images straight away.
     */
    private fun applyTourImages() {
        findViewById<LinearLayout>(R.id.tours_section_list).children.forEach { view ->
            val view = view as HikingToursCard?
            val image = tourImageFiles.find { it.tourId == view?.tour?.id }
            if (image != null) {
                view?.setTourImageFile(image)
            }
        }
    }
}
