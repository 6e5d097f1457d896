/*
 * Inflates the my-destinations section layout into this ConstraintLayout and, once setBookType is
 * called, wires its three buttons to navigation actions. Until then the buttons have no click
 * listeners, and only the notes button's target depends on the book type.
 */
package com.welrivio.droid.ui.main.mydestinationssection

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.findNavController
import com.welrivio.core.data.local.userproduct.BookType
import app.extensions.navigateIfFound
import mmv.mmtravel.R

class MyDestinationsSectionView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
  
  init {
    inflate(context, R.layout.main_section_mydestinations_fragment, this)
  }

  /**
   * Calling this again replaces the earlier listeners, since each setOnClickListener call
   * overwrites the one already on that view.
   */
  fun setBookType(bookType: BookType) {
    if (bookType == BookType.MMHike) {
      findViewById<View>(R.id.buttonNotes).setOnClickListener {
        // The NavController is looked up from this view's hierarchy at click time, not when the
        // listener is set, so the view must be inside a navigation host by then.
        findNavController().navigateIfFound(R.id.action_main_to_hiking_notes)
      }
  
      findViewById<View>(R.id.buttonFavorits).setOnClickListener {
        findNavController().navigateIfFound(R.id.action_main_to_favorits)
      }
  
      findViewById<View>(R.id.buttonUserLocations).setOnClickListener {
        findNavController().navigateIfFound(R.id.action_main_to_userpois)
      }
    } else {
      // Every book type other than MMHike sends the notes button to the general notes destination
      // instead of the hiking one.
      findViewById<View>(R.id.buttonNotes).setOnClickListener {
        findNavController().navigateIfFound(R.id.action_main_to_notes)
      }
  
      findViewById<View>(R.id.buttonFavorits).setOnClickListener {
        findNavController().navigateIfFound(R.id.action_main_to_favorits)
      }
  
      findViewById<View>(R.id.buttonUserLocations).setOnClickListener {
        findNavController().navigateIfFound(R.id.action_main_to_userpois)
      }
    }
  }
}
