/*
 * Wraps a Material Slider inflated from a layout and presents it as a font size in em, mapping
 * slider value v to 1.0 + 0.2v. setFontSize applies the inverse mapping. The single change
 * listener receives the em size on touch start, on touch stop and on every value change.
 */
package com.welrivio.droid.ui.ebook

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.google.android.material.slider.Slider
import kotlin.math.roundToInt
import mmv.mmtravel.R

class FontSizeSlider @JvmOverloads constructor(

    context: Context,

    attrs: AttributeSet? = null,

    defStyleAttr: Int = 0

) : LinearLayout(context, attrs, defStyleAttr) {

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    private val slider: Slider

    init {
        inflate(context, R.layout.ebook_font_size_slider, this)

        slider = findViewById(R.id.slider)

        slider.setLabelFormatter { value: Float -> formatLabel(value) }
        slider.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) {
                // All three callbacks report the same em value; for slider value 3 that is 1.0 +
                // 0.6 = 1.6.
                changeListener?.invoke(1.0f + slider.value * 0.2f)
            }

            override fun onStopTrackingTouch(slider: Slider) {
                changeListener?.invoke(1.0f + slider.value * 0.2f)
            }
        })
        slider.addOnChangeListener(object : Slider.OnChangeListener {
            override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
                // fromUser is not checked, so a setFontSize call that changes the value also
                // reaches the listener.
                changeListener?.invoke(1.0f + slider.value * 0.2f)
            }
        })

    }

    private fun formatLabel(value: Float): String {
        // The label shows the rounded slider value after a "$" prefix, not the em size.
        return "$" + value.roundToInt()
    }

    private var changeListener : ((value: Float)->Unit)? = null

    fun setFontSize(sizeEm: Float) {
        // Inverse of the em mapping: 1.4em becomes slider value 2.0, and 1.0em becomes 0.
        slider.setValue((sizeEm - 1.0f)/0.2f)
    }

    fun setOnChangeListener(listener: (value: Float)->Unit) {
        changeListener = listener
    }

    companion object
}
