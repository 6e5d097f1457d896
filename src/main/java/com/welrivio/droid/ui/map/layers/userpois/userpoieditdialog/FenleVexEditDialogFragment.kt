/*
 * Edits the free-text note of a FenleVex and saves it with the latitude, longitude and optional
 * "tourChapterOpsId" taken from the fragment arguments. Once the activity exists, the view model
 * loads the entry named by "selectedFenleVex" and the poi observer copies its description into the
 * note field. Each text change toggles the clear button and rebuilds the toolbar's save item, grey
 * while the text is blank and green otherwise. Save hands the text to the view model, whose
 * saveSuccess result closes the screen and whose error result opens a matching error dialog.
 */
package com.welrivio.droid.ui.map.layers.userpois.userpoieditdialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import app.common.ViewModelFragment
import app.extensions.getContentComponent
import app.extensions.hideKeyboard
import app.poi.SaveFenleVexUseCase
import app.fenlevex.FenleVexViewModel
import com.google.android.material.textfield.TextInputLayout
import com.welrivio.core.data.local.userpois.FenleVex
import com.welrivio.droid.R as AppR
import mmv.mmtravel.R

class FenleVexEditDialogFragment : ViewModelFragment<FenleVexViewModel>() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates without attaching, and passes the container only so the root gets its layout
        // params.
        return inflater.inflate(R.layout.map_create_fenlevex_dialog, container, false)
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard whenever the fragment pauses, so it does not stay open over the
        // next screen.
        hideKeyboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()

        requireView().findViewById<ImageView>(AppR.id.clearButton).setOnClickListener(::clearNoteText)

        requireView().findViewById<TextInputLayout>(AppR.id.noteText).editText?.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {

                }

                override fun beforeTextChanged(
                    sequence: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {

                }

                override fun onTextChanged(sequence: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    // Only an empty, non-null sequence hides the clear button, so whitespace-only
                    // text still shows it. Both branches rebuild the save item because its colour
                    // depends on the current text.
                    if (sequence != null && sequence.isEmpty()) {
                        requireView().findViewById<ImageView>(AppR.id.clearButton).visibility = View.GONE
                        updateSaveMenuItem(requireView().findViewById<Toolbar>(AppR.id.toolbar).menu)
                    } else {
                        requireView().findViewById<ImageView>(AppR.id.clearButton).visibility = View.VISIBLE
                        updateSaveMenuItem(requireView().findViewById<Toolbar>(AppR.id.toolbar).menu)
                    }
                }

            }
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The observer fills the note field once load has produced the stored entry. Without a
        // "selectedFenleVex" argument nothing is loaded and the field starts empty.
        viewModel.poi.observe(viewLifecycleOwner, ::showPoiDescription)
        requireArguments().getString("selectedFenleVex")?.let { viewModel.load(it) }

        // Success and error results arrive as separate LiveData streams, so each gets its own
        // handler.
        viewModel.saveSuccess.observe(viewLifecycleOwner, ::onSaveFinished)

        viewModel.error.observe(viewLifecycleOwner, ::onErrorState)
    }

    private fun setupToolbar() {
        val toolbar = requireView().findViewById<Toolbar>(AppR.id.toolbar)

        // Binding to the NavController gives the toolbar its up navigation.
        toolbar.setupWithNavController(findNavController())
        toolbar.title = getString(R.string.fenlevex_dialog_edit_note)
        // Builds the first save item while the field is still empty, so it starts grey.
        updateSaveMenuItem(toolbar.menu)
        toolbar.setOnMenuItemClickListener(::handleSaveClick)

    }

    /**
     * Saving is not blocked on blank text, because the view model reports BlankNote through its
     * error stream instead. Bundle.getDouble returns 0.0 for a missing key. The handler returns
     * true for every item, so every click counts as consumed.
     */
    private fun handleSaveClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.save) {
            val latitude: Double = requireArguments().getDouble("latitude")
            val longitude: Double = requireArguments().getDouble("longitude")
            viewModel.save(latitude, longitude, requireView()
                .findViewById<TextInputLayout>(AppR.id.noteText)
                .editText?.text.toString(),
                requireArguments().getString("tourChapterOpsId"))
            hideKeyboard()
        }
        return true
    }
    private fun showPoiDescription(poi: FenleVex) {

        val noteField = requireView().findViewById<TextInputLayout>(AppR.id.noteText).editText
        noteField?.setText(poi.description)
    }

    private fun onSaveFinished(success: Boolean?) {
        // A null or false result does nothing. Navigation also needs the lifecycle to be at least
        // STARTED, so a result delivered at other times does not call navigateUp.
        if (success != null && success && lifecycle.currentState.isAtLeast(
                Lifecycle.State.STARTED
            )
        )
            findNavController().navigateUp()

    }

    private fun onErrorState(errorState: SaveFenleVexUseCase.SaveError?) {
        errorState?.let {
            // Any SaveError other than these two cases shows nothing.
            if (it == SaveFenleVexUseCase.SaveError.NoteTooLong) {
                // show max character text length error message
                showErrorDialog(R.layout.fenlevex_edit_errordialog_too_long)
            } else if (it == SaveFenleVexUseCase.SaveError.BlankNote) {
                showErrorDialog(R.layout.fenlevex_edit_errordialog_empty)
            }
        }
    }

    private fun clearNoteText(view: View) {
        // Setting empty text fires onTextChanged with an empty sequence, which hides the clear
        // button and greys the save item.
        requireView().findViewById<TextInputLayout>(AppR.id.noteText).editText?.setText("")
    }

    private fun updateSaveMenuItem(menu: Menu?) {
        // Clearing first means repeated calls replace the save item instead of adding another.
        // This version reads the text through the nullable view, so a missing view counts as
        // blank. For example, "  " gives grey and "a" gives green, and the item stays clickable in
        // both colours.
        menu?.clear()
        val menuItem = SpannableString(resources.getString(R.string.create_note_fragment_save_button_caption))
        val text = view?.findViewById<TextInputLayout>(AppR.id.noteText)?.editText?.text

        if (text.isNullOrBlank()) {
            menuItem.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.seperatorGrey)),
                0,
                menuItem.length,
                0
            )
        } else {
            menuItem.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.fontColorGreen)),
                0,
                menuItem.length,
                0
            )
        }

        // The item uses order 1 and is always shown as an action, never moved into the overflow
        // menu.
        requireView()
            .findViewById<Toolbar>(AppR.id.toolbar)
            .menu.add(Menu.NONE, R.id.save, 1, menuItem)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

    }

    private fun showErrorDialog(resourceId: Int) {
        val alertDialogBuilder = AlertDialog.Builder(requireContext())
        alertDialogBuilder.setCancelable(true)
        // The error layout is inflated with no parent, and the dialog's single neutral button
        // simply cancels it.
        alertDialogBuilder.setView(layoutInflater.inflate(resourceId, null))
        alertDialogBuilder.setNeutralButton(getString(R.string.ok)) { di, which -> dismissDialog(di, which) }
        val errorDialog: AlertDialog = alertDialogBuilder.create()
        errorDialog.show()
        // getButton only returns a button after show(), so the styling is applied afterwards. It
        // stretches the neutral button across the width and centres it.
        val buttonLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        buttonLayoutParams.weight = 1f
        buttonLayoutParams.gravity = Gravity.CENTER

        errorDialog.getButton(AlertDialog.BUTTON_NEUTRAL).layoutParams = buttonLayoutParams
        errorDialog.getButton(AlertDialog.BUTTON_NEUTRAL).textSize = 20f
        errorDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
        (errorDialog.getButton(AlertDialog.BUTTON_NEUTRAL).parent as View).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
    }

    private fun dismissDialog(di: DialogInterface, which: Int) {
        di.cancel()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs in onCreate, before any observer or click handler touches the view model.
        getContentComponent().inject(this)
    }
}
