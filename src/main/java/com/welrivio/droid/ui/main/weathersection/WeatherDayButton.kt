/*
 * Builds a day button by inflating its layout, filling two text views from XML attributes or from
 * code, and swapping the upper view's background to show a pressed state.
 */
package com.welrivio.droid.ui.main.weathersection

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.welrivio.droid.R.styleable
import mmv.mmtravel.R

class WeatherDayButton @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
  init {
    inflate(context, R.layout.main_section_weather_day_button, this)
    // Attribute index 0 feeds the day of month and index 1 the day of week; a missing attribute
    // yields null text.
    val attributes = context.obtainStyledAttributes(attrs, styleable.WeatherDayButton, defStyleAttr, 0)
    val dayOfMonth = attributes.getString(0)
    this.findViewById<TextView>(R.id.icon_button_image).text = dayOfMonth
    val dayOfWeek = attributes.getString(1)
    this.findViewById<TextView>(R.id.icon_button_text).text = dayOfWeek
    attributes.recycle()
  }

  /**
   * Note the crossing: innerText goes to icon_button_image and title to icon_button_text.
   */
  fun setButtonTexts(title: String, innerText: String) {
    this.findViewById<TextView>(R.id.icon_button_image).text = innerText
    this.findViewById<TextView>(R.id.icon_button_text).text = title
  }

  fun setBtnPressed(pressed: Boolean) {
    if (pressed) {
      // Only the background changes; the texts stay as they were set.
      this.findViewById<TextView>(R.id.icon_button_image).background = ContextCompat.getDrawable(context, R.drawable.main_weather_day_button_pressed)
    } else {
      this.findViewById<TextView>(R.id.icon_button_image).background = ContextCompat.getDrawable(context, R.drawable.main_weather_day_button_normal)
    }
  }
}
