/*
 * Shows a fixed hiking-tours "good to know" block by inflating one layout into this
 * ConstraintLayout, with no data or behaviour of its own.
 */
package com.welrivio.droid.ui.main.hikingtourssection

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import mmv.mmtravel.R

class GoodToKnowSection @JvmOverloads constructor(
    context: Context, 
    attrs: AttributeSet? = null, 
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.main_section_hiking_tours_good_to_know, this)
    }
}
