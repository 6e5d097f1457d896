/*
 * A chip that shows one FilterItem's name, with its background and text color chosen by the item's
 * FilterState. bind stores the item and applies its current state. A tap applies the style of the
 * item's nextState() at once and then calls onClick on the item, so the chip changes before any
 * new data comes back through bind.
 */
package app.mapfilter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.velvovo.FilterItem
import app.velvovo.FilterState
import com.welrivio.droid.R

class MapFilterItemView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Item last passed to bind; it stays null until bind runs.
     */
    private var filterItem: FilterItem? = null

    init {
        inflate(context, mmv.mmtravel.R.layout.mapfilter_list_item, this)
        findViewById<TextView>(R.id.textView).setOnClickListener { handleItemClick(it) }
    }

    private fun handleItemClick(view: View) {
        // The style comes from nextState() before onClick runs, so the chip shows the expected
        // state without waiting for a rebind.
        val nextState = filterItem?.nextState()
        applyStyle(nextState!!)
        filterItem?.onClick()
    }

    private fun applyStyle(itemOptionStatus: FilterState) {
        // Each of the three states sets a background drawable and a text color; SELECTED uses a
        // different text color from the other two.
        when (itemOptionStatus) {
            FilterState.UNSELECTED -> {
                findViewById<TextView>(R.id.textView).setBackgroundResource(mmv.mmtravel.R.drawable.map_filter_button_unselected)
                findViewById<TextView>(R.id.textView).setTextColor(ContextCompat.getColor(context, mmv.mmtravel.R.color.white))
            }
            FilterState.SUGGESTED -> {
                findViewById<TextView>(R.id.textView).setBackgroundResource(mmv.mmtravel.R.drawable.map_filter_button_selectable)
                findViewById<TextView>(R.id.textView).setTextColor(ContextCompat.getColor(context, mmv.mmtravel.R.color.white))
            }
            FilterState.SELECTED -> {
                findViewById<TextView>(R.id.textView).setBackgroundResource(mmv.mmtravel.R.drawable.map_filter_button_selected)
                findViewById<TextView>(R.id.textView).setTextColor(ContextCompat.getColor(context, mmv.mmtravel.R.color.backgroundDefaultBlue))
            }
        }
    }


    fun bind(filterItem: FilterItem) {
        this.filterItem = filterItem
        findViewById<TextView>(R.id.textView).text = filterItem.name
        applyStyle(filterItem.state)
    }

}
