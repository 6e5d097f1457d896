/*
 * Shows an ebook text selection next to an editable note and hands the note text to the controller
 * when the user saves. onFirstViewCreated fills the views from the fragment arguments and passes
 * any note id on to the controller. setupToolbar adds a green save item whose click submits the
 * field text and navigates up, and the clear button empties the field. Views are looked up through
 * findCachedView, which keeps each found view by resource id until onDestroyView drops them.
 */
package com.welrivio.droid.ui.ebook.note

import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.common.ViewModelFragment
import app.extensions.getContentComponent
import app.notes2.NoteTextController
import com.google.android.material.textfield.TextInputLayout
import com.welrivio.droid.R as DroidR
import mmv.mmtravel.R
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController

class EbookNoteFragment : ViewModelFragment<NoteTextController>(R.layout.ebook_note_dialog) {
    companion object {
        const val SELECTED_TEXT_ARG_KEY = "SELECTED_TEXT"
        const val NOTE_TEXT_ARG_KEY = "NOTE_TEXT"
        const val NOTE_ID_ARG_KEY = "NOTE_UNIQUE_ID"
    }

    private fun setupToolbar() {
        val toolbar = findCachedView(DroidR.id.toolbar) as Toolbar
        toolbar.setupWithNavController(findNavController())

        (findCachedView(DroidR.id.toolbar) as Toolbar).setTitle(getString(R.string.create_notes_title))
        val spannableString =
            SpannableString(getString(R.string.create_note_fragment_save_button_caption))
        // The span runs from index 0 to the caption's length with flags 0, so the whole caption is
        // green; a six-letter caption gets the range 0 to 6.
        spannableString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.fontColorGreen
                )
            ), 0, spannableString.length, 0
        )
        (findCachedView(DroidR.id.toolbar) as Toolbar).menu.add(
            0,
            R.id.save,
            1,
            spannableString
        )
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        (findCachedView(DroidR.id.toolbar) as Toolbar).setOnMenuItemClickListener { item->handleSaveClick(this, item) }
    }

    /**
     * Returns true for every menu item, not only save. The note is submitted before
     * navigateUp() is called.
     */
    private fun handleSaveClick(fragment: EbookNoteFragment, item: MenuItem): Boolean {
        if (item.itemId == R.id.save) {
            // The field is read at click time, so whatever was typed or cleared since the view
            // opened is what gets submitted.
            val noteText = (fragment.findCachedView(DroidR.id.noteText) as TextInputLayout).editText?.text.toString()
            fragment.viewModel.submitNote(noteText)
            fragment.findNavController().navigateUp()
        }
        return true
    }

    private fun handleClearClick(fragment: EbookNoteFragment, view: View): Unit {
        (fragment.findCachedView(DroidR.id.noteText) as TextInputLayout).editText?.setText("")
    }

    override fun onFirstViewCreated() {
        setupToolbar()
        // Each argument is optional; a missing key leaves that view, or the controller, unchanged.
        arguments?.getString(SELECTED_TEXT_ARG_KEY)?.let {
            (findCachedView(DroidR.id.ebookSelectedText) as TextView).text = it
        }
        arguments?.getString(NOTE_TEXT_ARG_KEY)
            ?.let { (findCachedView(DroidR.id.noteText) as TextInputLayout).editText?.setText(it) }
        arguments?.getString(NOTE_ID_ARG_KEY)
            ?.let { viewModel.setNoteUniqueId(it) }
        (findCachedView(DroidR.id.clearButton) as ImageView).setOnClickListener { view-> handleClearClick(this, view) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs in onCreate, which comes before the view callbacks that use viewModel.
        getContentComponent().injectEbookNoteFragment(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping cached views here stops a recreated view hierarchy from being served views of
        // the destroyed one.
        clearViewCache()
    }

    override open fun clearViewCache() {
        viewCache.clear()
    }

    open fun findCachedView(resId: Int): View? {
        // A hit returns the stored view without a new lookup. A miss is not stored, including when
        // the fragment has no view yet, so the next call searches again.
        viewCache[resId]?.let { return it }
        val foundView = view?.findViewById<View>(resId) ?: return null
        viewCache[resId] = foundView
        return foundView
    }
}
