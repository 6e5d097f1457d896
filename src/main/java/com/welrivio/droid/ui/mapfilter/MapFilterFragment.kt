/*
 * Shows a map filter screen: a toolbar menu item toggles all POIs, and the body holds one child
 * group fragment per filter id from the view model. onCreate injects dependencies first.
 * onActivityCreated then loads a tour if the arguments name one, sets up the toolbar and
 * subscribes to four LiveData streams. Two of those streams only cache booleans in fields, which
 * onDestroy reports together with the content id. Every onPause asks the view model to reload
 * POIs.
 */
package com.welrivio.droid.ui.mapfilter

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import app.common.ViewModelFragment
import app.extensions.getAppComponent
import app.extensions.getContentComponent
import app.mapfilter.MapFilterGroupFragment
import app.mapview.MapArguments
import mmv.mmtravel.R
import poi.viewmodel.VelvoVoViewModel

class MapFilterFragment : ViewModelFragment<VelvoVoViewModel>(R.layout.map_filter_fragment) {

    /**
     * Holds the last non-null value from viewModel.subscribed, and stays false until one arrives.
     */
    private var filterEnabled = false
    /**
     * Holds the last non-null value from viewModel.accountReady, with the same null handling as
     * filterEnabled.
     */
    private var allSelected = false

    /**
     * Looked up again on each access through requireView, so reading it before the view exists or
     * after it is destroyed throws.
     */
    private val toolbar get() = requireView().findViewById<Toolbar>(R.id.toolbar)


    private fun setupToolbar() {
        toolbar.setupWithNavController(findNavController())
        toolbar.setTitle("")
        toolbar.inflateMenu(R.menu.mapfilter_menu)
        // handleMenuItem returns true for every item, so each click counts as handled even when it
        // is not the toggle item.
        toolbar.setOnMenuItemClickListener(this::handleMenuItem)
    }

    private fun handleMenuItem(item: MenuItem) : Boolean {
        if (item.itemId == R.id.menu_item_toggle_filter) {
            viewModel.toggleAllPois()
        }
        return true
    }

    private fun onFilterEnabledChanged(enabled: Boolean?) {
        enabled?.let { filterEnabled = it }
    }

    private fun onAllSelectedChanged(selected: Boolean?) {
        selected?.let { allSelected = it }

    }

    private fun updateToggleTitle(showAll: Boolean?) {
        showAll?.let {
            // True shows the "all off" label and false shows "all on"; a null value leaves the
            // title as it is.
            toolbar.menu.findItem(R.id.menu_item_toggle_filter).setTitle(if (it) getString(R.string.map_filter_all_off) else getString(R.string.map_filter_all_on))
        }
    }

    // Each id gets its own group fragment, tagged with the id; an existing one with the same tag is replaced.
    private fun updateTabFragments(ids: List<String>?) {
        ids?.forEach {
            val fragment = childFragmentManager.findFragmentByTag(it)
            if (fragment != null) {
                // commitNow removes the old fragment synchronously, so the tag is free before the
                // new fragment is added under it. A null list does nothing.
                childFragmentManager.beginTransaction().remove(fragment).commitNow()
            }
            val groupFragment = MapFilterGroupFragment.newInstance(it)

            childFragmentManager.beginTransaction().add(R.id.linearLayout, groupFragment, it).commitNow()

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy with the cached flags, which are still false if no non-null
        // value was ever observed.
        getAppComponent(this).onMapFilterClosed(viewModel.userProduct.appContentId, filterEnabled, allSelected)
    }

    override fun onPause() {
        // The reload is requested before super.onPause on every pause, not only when the screen is
        // left.
        viewModel.reloadPois()
        super.onPause()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (arguments != null) {
            // A missing "mapargs" parcel or a null entityKey skips loading a tour.
            val mapArguments = arguments!!.getParcelable<MapArguments>("mapargs")
            mapArguments?.entityKey?.let { viewModel.loadTour(it) }
        }
        setupToolbar()

        // The toolbar must be set up before this, because updateToggleTitle reads its menu.
        // Observers tied to viewLifecycleOwner stop when the view is destroyed.
        viewModel.filterIds.observe(viewLifecycleOwner, this::updateTabFragments)
        viewModel.showAll.observe(viewLifecycleOwner, this::updateToggleTitle)
        viewModel.accountReady.observe(viewLifecycleOwner, this::onAllSelectedChanged)
        viewModel.subscribed.observe(viewLifecycleOwner, this::onFilterEnabledChanged)

        getAppComponent(this).onMapFilterOpened()

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens here, before onActivityCreated reads viewModel.
        getContentComponent(this).injectMapFilterFragment(this)
    }

}
