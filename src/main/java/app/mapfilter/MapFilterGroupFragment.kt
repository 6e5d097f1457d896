/*
 * Shows one collapsible filter group for the category named by an icon name, passing that name to
 * the view model and rendering its category and attribute lists as chips in two flexbox layouts.
 * User input (search text, the enable switch, the reset button and header taps) goes to the view
 * model. The view model publishes LiveData, and the observers registered in onActivityCreated bind
 * that data back into the views. Header taps only change the local isExpanded flag and the body's
 * visibility. onCreateView hands the icon name to the view model before onViewCreated reads
 * iconName to tint the switch.
 */
package app.mapfilter

import android.R.attr.state_checked
import android.animation.LayoutTransition
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.common.ViewModelFragment
import app.extensions.categoryColorRes
import app.extensions.categoryName
import app.extensions.getContentComponent
import app.extensions.switchTrackColorRes
import app.velvovo.FilterItem
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.textfield.TextInputLayout
import com.welrivio.droid.R

class MapFilterGroupFragment : ViewModelFragment<MapFilterViewModel>() {

    companion object {
        /**
         * Key under which newInstance stores the icon name; both onCreateView and onViewCreated
         * read it back from the arguments.
         */
        val iconNameArgKey = "ARG_ICON_NAME"

        /**
         * Puts the icon name in the arguments bundle, which the framework keeps when it recreates
         * the fragment.
         */
        fun newInstance(iconName: String): MapFilterGroupFragment {
            val fragment = MapFilterGroupFragment()
            val bundle = Bundle()

            bundle.putString(iconNameArgKey, iconName)
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Whether the group body is shown; it starts false to match item_body being set to GONE in
     * onViewCreated, and each header tap flips it.
     */
    private var isExpanded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, before onCreateView, which is the first method here that uses
        // viewModel.
        getContentComponent(this).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // initWithIconName ignores every call after the first, so recreating the view does not
        // subscribe again.
        arguments?.getString(iconNameArgKey)?.let { viewModel.initWithIconName(it) }

        return inflater.inflate(mmv.mmtravel.R.layout.map_filter_group_item, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only size changes of category_layout are animated, over 400 ms; with appearing and
        // disappearing turned off, the body shows or hides at once while the surrounding layout
        // resizes smoothly.
        val transition = LayoutTransition()
        transition.enableTransitionType(LayoutTransition.CHANGING)
        transition.setDuration(400)
        transition.disableTransitionType(LayoutTransition.DISAPPEARING)
        transition.disableTransitionType(LayoutTransition.APPEARING)


        requireView().findViewById<LinearLayout>(R.id.category_layout).layoutTransition = transition
        // Starts the chevron at 180 degrees, the collapsed angle that onHeaderClicked also uses.
        requireView().findViewById<ImageView>(R.id.category_chevron).rotation = 180F


        // Each color state list pairs index 0, unchecked (a negated state_checked), with index 1,
        // checked; the checked colors come from the category, and the unchecked ones are fixed.
        // Tinting is skipped when iconName is null.
        viewModel.iconName?.let { iconname ->
            val thumbColorList = arrayOf(
                    intArrayOf(-state_checked),
                    intArrayOf(state_checked)
            )
            val thumbColors = intArrayOf(
                    -0x1,
                    ContextCompat.getColor(requireContext(), categoryColorRes(iconname))
            )

            val trackColorsList = arrayOf(
                    intArrayOf(-state_checked),
                    intArrayOf(state_checked)
            )

            val trackColors = intArrayOf(
                    -0x333334,
                    ContextCompat.getColor(requireContext(), switchTrackColorRes(iconname))
            )
            val categoriesSwitch = view.findViewById<SwitchCompat>(mmv.mmtravel.R.id.isEnabledSwitch)
            DrawableCompat.setTintList(DrawableCompat.wrap(categoriesSwitch.thumbDrawable), ColorStateList(thumbColorList, thumbColors))
            DrawableCompat.setTintList(DrawableCompat.wrap(categoriesSwitch.trackDrawable), ColorStateList(trackColorsList, trackColors))

        }

        // Sets an initial title from the arguments; later emissions of categoriesHeaderLive
        // replace it with the counted title through bindListTitle.
        arguments?.getString(iconNameArgKey)?.let { iconname ->
            requireView().findViewById<TextView>(R.id.listHeaderTitle).text = categoryName(iconname, requireContext())
        }

        requireView().findViewById<Button>(R.id.resetFilterButton).setOnClickListener { onResetClicked(it) }
        // Hidden at first, matching isExpanded being false.
        requireView().findViewById<LinearLayout>(R.id.item_body).visibility = View.GONE
        requireView().findViewById<CardView>(R.id.itemHeader).setOnClickListener { onHeaderClicked(it) }


        // After each edit the full current text goes to the view model, which refilters the
        // attribute list.
        requireView().findViewById<TextInputLayout>(R.id.attributeSearchInput).editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.setSearchQuery(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Not needed
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Not needed
            }
        })

        // When bindEnabled changes isChecked from code, this listener also fires and sends the
        // value back through setEnabledState.
        requireView().findViewById<SwitchCompat>(R.id.isEnabledSwitch).setOnCheckedChangeListener { buttonView, isChecked -> onEnabledChanged(buttonView, isChecked) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The names cross here: headerTitleLive fills the headerCategories text, and
        // categoriesHeaderLive fills listHeaderTitle. Observing with viewLifecycleOwner ties each
        // observer to the current view.
        viewModel.headerTitleLive.observe(viewLifecycleOwner) { bindCategoriesHeader(it) }
        viewModel.categoriesHeaderLive.observe(viewLifecycleOwner) { bindListTitle(it) }

        // filteredItemsLive fills the attribute flexbox and attributesLive fills the category
        // flexbox.
        viewModel.filteredItemsLive.observe(viewLifecycleOwner) { this.bindAttributes(it) }
        viewModel.attributesLive.observe(viewLifecycleOwner) { this.bindCategories(it) }

        viewModel.enabledLive.observe(viewLifecycleOwner) { bindEnabled(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Rebuilds the whole attribute flexbox on each emission, since a search can change which items
     * are in the list; a null list leaves the views as they are.
     */
    private fun bindAttributes(list: List<FilterItem>?) {
        list?.let {
            val view = requireView().findViewById<FlexboxLayout>(R.id.attributeFlexbox)
            addItems(view, list)
        }
    }

    /**
     * Updates the category chips in place through updateItems; a null list is ignored.
     */
    private fun bindCategories(list: List<FilterItem>?) {
        list?.let {
            val view = requireView().findViewById<FlexboxLayout>(R.id.categoryFlexbox)
            updateItems(view, list)
        }
    }

    private fun bindEnabled(enabled: Boolean?) {
        enabled?.let { requireView().findViewById<SwitchCompat>(R.id.isEnabledSwitch).isChecked = it }
    }

    private fun bindCategoriesHeader(title: String?) {
        title?.let {
            requireView().findViewById<TextView>(R.id.headerCategories).text = title
        }
    }

    private fun bindListTitle(title: String?) {
        title?.let {
            requireView().findViewById<TextView>(R.id.listHeaderTitle).text = it
        }
    }

    private fun onResetClicked(view: View) {
        viewModel.resetFilters()
    }

    private fun onHeaderClicked(view: View) {
        // Expanding turns the chevron to 360 degrees and shows the body, and collapsing turns it
        // back to 180 and hides it; the 400 ms matches the layout transition.
        if (!isExpanded) {
            requireView().findViewById<ImageView>(R.id.category_chevron).animate().rotation(360F).setDuration(400L)
            requireView().findViewById<LinearLayout>(R.id.item_body).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.category_chevron).animate().rotation(180F).setDuration(400L)
            requireView().findViewById<LinearLayout>(R.id.item_body).visibility = View.GONE
        }

        isExpanded = !isExpanded
    }


    private fun onEnabledChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        viewModel.setEnabledState(isChecked)
    }

    /**
     * Clears the layout, then adds one MapFilterItemView per item, tagged with the item's id so
     * that updateItems can find it later.
     */
    private fun addItems(layout: FlexboxLayout, list: List<FilterItem>) {
        layout.removeAllViews()

        list.forEach { filterItem ->
            MapFilterItemView(requireContext()).let { categoryButton ->
                categoryButton.bind(filterItem)
                categoryButton.tag = filterItem.id
                layout.addView(categoryButton)
            }
        }
    }

    /**
     * The first emission, into an empty flexbox, builds the views; later emissions rebind the
     * existing view found by each item's id tag and keep the same view objects.
     */
    private fun updateItems(layout: FlexboxLayout, list: List<FilterItem>) {

        if (layout.flexItemCount <= 0) {
            addItems(layout, list)
            return
        }

        list.forEach { item ->
            layout.findViewWithTag<MapFilterItemView>(item.id).bind(item)
        }
    }
}
