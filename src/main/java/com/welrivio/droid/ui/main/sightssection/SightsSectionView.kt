/*
 * Inflates the sights section layout into itself and adds no behaviour, so everything it shows
 * comes from that layout.
 */
package com.welrivio.droid.ui.main.sightssection

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import mmv.mmtravel.R

class SightsSectionView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
  
  init {
    inflate(context, R.layout.main_sights_section_fragment, this)
  }
}
