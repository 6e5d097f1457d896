/*
 * Shows a horizontal row of fixed-size category icon buttons on an accent background.
 * setCategories turns each VelvoVo into a plain 28 dp View, with a background picked from
 * iconResources by icon name and by a mode derived from the category's selection and enabled
 * flags. addButtonsWithMargins then replaces all current children with these views and sets their
 * margins. In the layout editor, the init block adds three sample buttons so the preview is not
 * empty.
 */
package com.welrivio.droid.ui.map.layers.pois

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.extensions.dpToPx
import app.map.VelvoVoMode
import app.mapview.CategoryNames
import app.velvovo.VelvoVo
import mmv.mmtravel.R

class FilterButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    init {
        setBackgroundResource(R.drawable.common_button_solid_accent)
        orientation = HORIZONTAL
        // isInEditMode is true only in the layout editor preview, so on a real screen the row has
        // no buttons until setCategories is called.
        if (isInEditMode) {
            val btn = createButtonView(CategoryNames.sleeping, true, true)
            val btn2 = createButtonView(CategoryNames.sleeping, true, true)
            val btn3 = createButtonView(CategoryNames.sleeping, true, true)

            addButtonsWithMargins(btn, btn2, btn3)
        }
    }

    /**
     * removeAllViews runs first, so each call replaces the whole row, and an empty argument leaves
     * no buttons. The cast needs LinearLayout.LayoutParams, which createButtonView always sets.
     */
    private fun addButtonsWithMargins(vararg views: View) {
        removeAllViews()
        views.forEach {
            val params = it.layoutParams as LayoutParams
            // Only the first view gets a left margin, while every view gets top, right and bottom
            // margins.
            if (it == views.first()) {
                params.leftMargin = dpToPx(16f)
            }
            // Only the first view has a left margin, so neighbouring buttons are 16 dp apart.
            // Three 28 dp buttons therefore take 16 + 3 × (28 + 16) = 148 dp of width and 16 + 28
            // + 16 = 60 dp of height.
            params.topMargin = dpToPx(16f)
            params.rightMargin = dpToPx(16f)
            params.bottomMargin = dpToPx(16f)
            addView(it)
        }
    }

    private fun createButtonView(iconName: String, isSelected: Boolean, isEnabled: Boolean): View {
        val view = View(context)
        view.setBackgroundResource(getIconResource(iconName, isSelected, isEnabled))
        view.layoutParams = LinearLayout.LayoutParams(dpToPx(28f), dpToPx(28f))
        return view
    }

    private fun getIconResource(iconName: String, isSelected: Boolean, isEnabled: Boolean): Int {
        // An icon name missing from the table, or a mode missing for that name, gives 0, and a
        // background resource of 0 leaves the view with no background.
        return iconResources[iconName]?.get(getSelectionState(isSelected, isEnabled))?: 0
    }

    /**
     * Enabled and selected maps to PART, enabled but unselected maps to ALL, and disabled maps to
     * NONE whatever the selection flag is.
     */
    private fun getSelectionState(isSelected: Boolean, isEnabled: Boolean): VelvoVoMode {
        return if (isEnabled) {
            if (isSelected) { VelvoVoMode.PART } else { VelvoVoMode.ALL}
        } else { VelvoVoMode.NONE }
    }

    fun setCategories(categories: List<VelvoVo>) {
        // hasSelection() supplies the isSelected flag, so an enabled category that has a selection
        // gets its PART drawable.
        val buttonViews = categories.map { createButtonView(it.iconName, it.hasSelection(), it.isEnabled)}
        addButtonsWithMargins(*buttonViews.toTypedArray())
    }

    companion object {
        /**
         * Keys must match VelvoVo.iconName exactly, and each category needs all three modes.
         */
        private val iconResources = mapOf(
                CategoryNames.sights to mapOf(
                        VelvoVoMode.NONE to R.drawable.map_filterbtn_sights_unselected,
                        VelvoVoMode.PART to R.drawable.map_filterbtn_sights_part,
                        VelvoVoMode.ALL to R.drawable.map_filterbtn_sights_selected
                ),
                CategoryNames.shopping to mapOf(
                        VelvoVoMode.NONE to R.drawable.map_filterbtn_shopping_unselected,
                        VelvoVoMode.PART to R.drawable.map_filterbtn_shopping_part,
                        VelvoVoMode.ALL to R.drawable.map_filterbtn_shopping_selected
                ),
                CategoryNames.useful to mapOf(
                        VelvoVoMode.NONE to R.drawable.map_filterbtn_useful_unselected,
                        VelvoVoMode.PART to R.drawable.map_filterbtn_useful_part,
                        VelvoVoMode.ALL to R.drawable.map_filterbtn_useful_selected
                ),
                CategoryNames.eating to mapOf(
                        VelvoVoMode.NONE to R.drawable.map_filterbtn_restaurant_unselected,
                        VelvoVoMode.PART to R.drawable.map_filterbtn_restaurant_part,
                        VelvoVoMode.ALL to R.drawable.map_filterbtn_restaurant_selected
                ),
                CategoryNames.goingOut to mapOf(
                        VelvoVoMode.NONE to R.drawable.map_filterbtn_clubbing_unselected,
                        VelvoVoMode.PART to R.drawable.map_filterbtn_clubbing_part,
                        VelvoVoMode.ALL to R.drawable.map_filterbtn_clubbing_selected
                ),
                CategoryNames.sleeping to mapOf(
                        VelvoVoMode.NONE to R.drawable.map_filterbtn_hotel_unselected,
                        VelvoVoMode.PART to R.drawable.map_filterbtn_hotel_part,
                        VelvoVoMode.ALL to R.drawable.map_filterbtn_hotel_selected
                )
        )
    }
}
