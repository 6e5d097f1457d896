/*
 * Filter chip for the hiking tours section that inflates a layout holding one TextView and
 * restyles that view in place. Callers switch between the two styles and set the label, and the
 * style stays whatever was last applied.
 */
package app.home.sections

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import mmv.mmtravel.R

class TourFilterButton(context: Context, attrs: AttributeSet? = null,
                       defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr){

    init{
        inflate(context, R.layout.main_section_hiking_tours_button, this)
    }

    /**
     * Selected and unselected styles swap both the background drawable and the text colour, so
     * each call sets both to avoid a mixed state.
     */
    fun setSelectedStyle(){
        this.findViewById<TextView>(R.id.textView).setBackgroundResource(R.drawable.main_section_tours_filter_selected)
        this.findViewById<TextView>(R.id.textView).setTextColor(ContextCompat.getColor(context, R.color.backgroundDefaultBlue))
    }

    fun setUnselectedStyle(){
        this.findViewById<TextView>(R.id.textView).setBackgroundResource(R.drawable.main_section_tours_filter_unselected)
        this.findViewById<TextView>(R.id.textView).setTextColor(ContextCompat.getColor(context, R.color.white))
    }

    fun setText(text: String){
        findViewById<TextView>(R.id.textView).text = text
    }
}
