/*
 * Creates, edits or deletes a note attached to a POI, a tour chapter or a waypoint, chosen by
 * which argument key is present. Each present key starts a load in the shared LanviRiaViewModel
 * and registers an observer that fills the header with a name, a category and an icon. The note
 * observer puts any existing text into the field and shows the delete button. Every text change
 * rebuilds the whole toolbar, so the save item is disabled and grey on blank text and enabled and
 * green otherwise. Save and delete both call the view model and then navigate up at once.
 */
package com.welrivio.droid.ui.map.notes

import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import app.common.ViewModelFragment
import app.extensions.categoryIconDrawable
import app.extensions.getContentComponent
import app.extensions.hideKeyboard
import app.map.clusters.TourGraphic
import app.lanviria.LanviRiaViewModel
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.welrivio.core.data.local.notes.Note
import com.welrivio.core.data.remote.pois.Poi
import com.welrivio.core.data.remote.pois.Waypoint
import com.welrivio.droid.R as AppR
import hiking.usecase.LetterIconDrawable
import mmv.mmtravel.R

class CreateNotesFragment : ViewModelFragment<LanviRiaViewModel>() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates without attaching, and passes the container only so the root gets its layout
        // params.
        return inflater.inflate(R.layout.map_create_notes_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()

        val noteField = requireView().findViewById<TextInputEditText>(AppR.id.noteTextField)
        noteField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // rebuilds the toolbar so the save action follows the note text
                setupToolbar()
            }

        })

        // A POI id loads that POI's note, and the observer binds the header from the loaded POI.
        arguments?.getString("selectedPoi")?.let {
            viewModel.loadPoiNote(it)
            viewModel.poi.observe(viewLifecycleOwner, ::onPoiLoaded)
        }

        // The same tour id selects both the tour chapter and the LanviRia entry, and the chapter
        // observer then binds the header.
        arguments?.getString("selectedTour")?.let {
            viewModel.selectTourChapter(it)
            viewModel.selectLanviRia(it)
            viewModel.chapter.observe(viewLifecycleOwner, ::onTourLoaded)
        }

        // Only a waypoint note carries the waypoint id; getLong would give 0 for a missing key.
        arguments?.takeIf { it.containsKey("SELECTED_WAYPOINT_ID") }?.getLong("SELECTED_WAYPOINT_ID")?.let { waypointId ->
            arguments?.getLong("SELECTED_WAYPOINT_TOUR_ID")?.let { tourId ->
                viewModel.loadWaypointNote(tourId, waypointId)
                // The waypoint observer is registered only when a waypoint id was passed.
                viewModel.waypoint.observe(viewLifecycleOwner, ::onWaypointLoaded)
            }
        }

        // Observed in every case, whichever source started the note load.
        viewModel.note.observe(viewLifecycleOwner, this::onNoteLoaded)

        requireView().findViewById<ImageButton>(AppR.id.button_delete)
            .setOnClickListener(::onDeleteClick)
        requireView().findViewById<ImageView>(AppR.id.clearButton).setOnClickListener(::clearNoteField)

    }

    private fun bindPoi(poi: Poi) {
        requireView().findViewById<TextView>(AppR.id.itemName).text = poi.name
        requireView().findViewById<TextView>(AppR.id.poiCategory).text = poi.rootCategory
        // The category icon is set only while a context is available.
        context?.let { context ->
            requireView().findViewById<ImageView>(AppR.id.poiTypeIcon).apply {
                visibility = View.VISIBLE
                setImageDrawable(categoryIconDrawable(poi.iconName, context))
            }
        }
    }

    private fun bindTour(tour: TourGraphic?) {
        // A null chapter leaves the header as it is. Otherwise the header shows the tour title and
        // hides the category and icon views.
        tour?.let {
            requireView().findViewById<TextView>(AppR.id.itemName).text = it.tour.title
            requireView().findViewById<TextView>(AppR.id.poiCategory).apply {
                visibility = View.GONE
            }
            requireView().findViewById<ImageView>(AppR.id.poiTypeIcon).apply {
                visibility = View.GONE
            }
        }
    }

    private fun bindWaypoint(waypoint: Waypoint) {
        // A waypoint without a comment falls back to the generic waypoint label.
        requireView().findViewById<TextView>(AppR.id.itemName).text =
            waypoint.comment ?: requireContext().getString(R.string.hiking_point_panel_waypoint)

        requireView().findViewById<ImageView>(AppR.id.poiTypeIcon).visibility = View.GONE

        requireView().findViewById<TextView>(AppR.id.poiCategory).visibility = View.GONE

        requireView().findViewById<ImageView>(AppR.id.waypoint_icon).apply {
            visibility = View.VISIBLE
            // The badge shows the waypoint number as text, so number 3 gives the letter icon "3".
            setImageDrawable(LetterIconDrawable(waypoint.number.toString()))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs in onCreate, before onViewCreated starts any view model loads.
        getContentComponent().inject(this)
    }

    /**
     * This runs again on every text change, so it must be safe to repeat: the title, listeners and
     * nav binding are set again and the save item is rebuilt.
     */
    private fun setupToolbar() {
        val toolbar = requireView().findViewById<Toolbar>(AppR.id.toolbar)

        toolbar.setupWithNavController(findNavController())
        toolbar.title = getString(R.string.create_notes_title)
        updateSaveMenuItem(toolbar.menu)
        toolbar.setOnMenuItemClickListener(::handleSaveClick)
        // Up navigation goes through this handler, so the keyboard is hidden before the screen
        // closes.
        toolbar.setNavigationOnClickListener(::handleNavigationClick)
    }


    private fun handleSaveClick(item: MenuItem): Boolean {
        // The save item is disabled while the text is blank, so only non-blank text reaches
        // saveNote. The screen closes without waiting for the save to finish. The handler returns
        // true for every item.
        if (item.itemId == R.id.save) {
            viewModel.saveNote(requireView()
                .findViewById<TextInputEditText>(AppR.id.noteTextField)
                .text.toString())
            hideKeyboard()
            findNavController().navigateUp()

        }
        return true
    }

    private fun handleNavigationClick(view: View) {
        hideKeyboard()
        findNavController().navigateUp()
    }


    private fun onPoiLoaded(poi: Poi) {
        bindPoi(poi)
    }

    private fun clearNoteField(view: View) {
        requireView().findViewById<TextInputLayout>(AppR.id.notesField).editText?.setText("")
    }


    private fun onTourLoaded(chapter: TourGraphic?) {
        bindTour(chapter)
    }

    private fun onWaypointLoaded(waypoint: Waypoint) {
        bindWaypoint(waypoint)
    }


    private fun onNoteLoaded(note: Note?) {
        // A null note leaves the field empty and leaves the delete button as the layout sets it.
        note?.let {
            requireView().findViewById<TextInputEditText>(AppR.id.noteTextField).setText(it.noteText)
            requireView().findViewById<ImageButton>(AppR.id.button_delete).visibility = View.VISIBLE
        }
    }

    private fun onDeleteClick(view: View) {
        // Clears the note through the view model and closes the screen straight away.
        viewModel.clearNote()
        findNavController().navigateUp()
    }

    private fun updateSaveMenuItem(menu: Menu) {
        // Clearing first keeps exactly one save item across repeated rebuilds. For example, "   "
        // is blank, so the item is grey and disabled, while "Hi" gives a green, enabled item.
        menu.clear()

        val menuItem = SpannableString(resources.getString(R.string.create_note_fragment_save_button_caption))
        val text = requireView().findViewById<TextInputEditText>(AppR.id.noteTextField).text

        if (text.isNullOrBlank()) {
            menuItem.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.seperatorGrey)),
                0,
                menuItem.length,
                0
                )
            // The item uses order 1 and is always shown as an action, never moved into the
            // overflow menu.
            requireView()
                .findViewById<Toolbar>(AppR.id.toolbar)
                .menu.add(Menu.NONE, R.id.save, 1, menuItem).apply {
                    isEnabled = false
                    setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                }
        } else {
            menuItem.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.fontColorGreen)),
                0,
                menuItem.length,
                0
                )
            requireView()
                .findViewById<Toolbar>(AppR.id.toolbar)
                .menu.add(Menu.NONE, R.id.save, 1, menuItem)
                .apply {
                    isEnabled = true
                    setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                }
        }
    }

    companion object
}
