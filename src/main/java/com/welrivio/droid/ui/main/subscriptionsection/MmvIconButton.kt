/*
 * Inflates an icon-plus-label button layout and fills its image and text from the MmvIconButton
 * XML attributes, which are read once at construction.
 */
package com.welrivio.droid.ui.main.subscriptionsection

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.welrivio.droid.R.styleable
import mmv.mmtravel.R

class MmvIconButton @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
  
  init {
    inflate(context, R.layout.main_section_icon_button, this)
    with(
      context.obtainStyledAttributes(
        attrs,
        styleable.MmvIconButton,
        defStyleAttr,
        0
      )
    ) {
      // Index 0 of the styleable array holds the icon resource, and -1 is returned when the
      // attribute is not set in XML.
      getResourceId(0, -1).also {
        findViewById<ImageView>(R.id.icon_button_image).setImageResource(it)
      }
      // Index 1 holds the label. A missing attribute yields null, which leaves the text empty.
      getString(1).also {
        findViewById<TextView>(R.id.icon_button_text).text = it
      }
      // Returns the TypedArray to the system pool, so it must come after both reads.
      recycle()
    }
  }
}
