/*
 * Switches one container between a list child and a map child. It keeps a single instance of each
 * for its whole lifetime and hides or shows them instead of replacing them. The inflated root view
 * is kept and handed back when the view is recreated, and child setup runs only after the first
 * inflation. While backCallback is enabled, a back press moves to the other child; otherwise the
 * children's back and close listeners navigate up. The CacheCleaner overrides enable the callback
 * and bring the map or list forward, and the map ones also load product or entry arguments.
 */
package com.welrivio.droid.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import app.ebook2.EbookFragment
import app.maintenance.CacheCleaner
import app.mapview.MapArguments
import app.mapview.MapFragment
import app.logging.Logger
import mmv.mmtravel.R
import androidx.navigation.fragment.findNavController

class MapEbookFragment : Fragment(), CacheCleaner {

    // region members
    private val listFragment: EbookFragment = EbookFragment()
    private val mapFragment: MapFragment = MapFragment()
    /**
     * Null until the first showChildFragment call. After that it is the one visible child, and any
     * other added child is hidden.
     */
    private var activeFragment: Fragment? = null
    private var rootView: View? = null

    // true when onCreateView already called
    private var viewRecreated = false

    private val layoutId = R.layout.map_ebook_container_fragment

    // endregion

    fun getCurrentFragment(): Fragment? {
        return activeFragment
    }

    fun getListFragment() : EbookFragment {
        return listFragment
    }

    fun getMapFragment() : MapFragment {
        return mapFragment
    }

    /**
     * Starts disabled, so back is left to the dispatcher's other handlers. clearProduct,
     * clearEntry and compact enable it, and it disables itself after one use, so it takes exactly
     * one back press.
     */
    private val backCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            isEnabled = false

            getCurrentFragment().let {
                when (it) {
                    is EbookFragment -> { showChildFragment(getMapFragment()) }
                    is MapFragment -> { showChildFragment(getListFragment()) }
                    else -> {}
                }
            }
        }
    }

    /**
     * Used by both the map back listener and the list close listener. If the callback is enabled,
     * it uses up that single switch the same way the callback would; otherwise it pops this
     * destination through the navigation controller.
     */
    private fun handleBack() {
        if (backCallback.isEnabled) {
            backCallback.isEnabled = false

            when (activeFragment) {
                is EbookFragment -> {
                    showChildFragment(mapFragment)
                }

                is MapFragment -> {
                    showChildFragment(listFragment)
                }

                else -> {}
            }
        } else {
            findNavController().navigateUp()
        }
    }

    private fun showChildFragment(
        newFragment: Fragment
    ) {

        // Returning early avoids hiding and then showing the same fragment in one transaction.
        if (activeFragment == newFragment) {
            Logger.debug("MapEbookFragmnent", "Adding same Frament does nothing")
            return
        }

        val fragmentTransaction = childFragmentManager.beginTransaction()
        if (activeFragment != null) {
            fragmentTransaction.hide(activeFragment!!)
        }

        // Each child is added to the container only once and is only toggled after that, so its
        // state survives switching. Example: the list is added; then the map is added and the list
        // hidden; then the list is shown and the map hidden.
        if (newFragment.isAdded) {
            fragmentTransaction.show(newFragment)
        } else {
            fragmentTransaction.add(R.id.container, newFragment)
        }
        activeFragment = newFragment
        // commit runs asynchronously, so activeFragment already points at the new child before the
        // transaction is applied.
        fragmentTransaction.commit()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Reusing rootView keeps the children's views when the fragment returns from another
        // destination. The old view must first be removed from its previous parent before it is
        // returned again.
        if(rootView == null) {
            rootView = inflater.inflate(layoutId, container, false)
        } else {
            viewRecreated = true
            val parent = rootView?.parent
            if(parent is ViewGroup) {
                parent.removeView(rootView)
            }
        }

        return rootView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner, so the callback is removed with each view and added again
        // for each new one, even when the rest of the setup is skipped.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)

        // the child fragments are only set up for a freshly inflated view
        if (viewRecreated) {
            return
        }

        mapFragment.setBackListener {
            handleBack()
        }

        listFragment.setCloseListener {
            handleBack()
        }

        // With no fragmentType the list is shown. "map" passes this fragment's arguments on to the
        // map. Any other value shows no child.
        val fragmentType = arguments?.getString("fragmentType")
        if (fragmentType == null) {
            showChildFragment(listFragment)
        } else {
            when (fragmentType) {
                "map" -> {
                    mapFragment.arguments = arguments
                    showChildFragment(mapFragment)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Enables the callback, so the next back press returns to the list. It then shows the map and
     * zooms it to the product by applying fresh arguments.
     */
    override fun clearProduct(productUid: String?) {
        backCallback.isEnabled = true
        showChildFragment(mapFragment)

        val args = MapFragment.createArguments(
            MapArguments(
                MapArguments.MAP_PRODUCT_UID,
                MapArguments.INDEX_FRAGMENT_ZOOM,
                productUid
            )
        )
        // The same key that onViewCreated reads, so these arguments carry the same marker as a
        // map-type launch.
        args.putString("fragmentType", "map")

        mapFragment.arguments = args
        mapFragment.applyArguments(mapFragment.requireArguments())
    }

    /**
     * Same flow as clearProduct, but the map zooms to the referenced entry instead of a product.
     */
    override fun clearEntry(entityRef: String?, entityUid: String?) {
        backCallback.isEnabled = true
        showChildFragment(mapFragment)

        val args = MapFragment.createArguments(
            MapArguments(
                MapArguments.MAP_ENTRY,
                MapArguments.INDEX_FRAGMENT_ZOOM,
                entityRef,
                entityUid
            )
        )
        args.putString("fragmentType", "map")

        mapFragment.arguments = args
        mapFragment.applyArguments(mapFragment.requireArguments())
    }

    override fun clearAll() {
        // do nothing
    }

    /**
     * Shows the list with the callback enabled, so one back press returns to the map.
     */
    override fun compact() {
        backCallback.isEnabled = true
        showChildFragment(listFragment)
    }

    override fun setLimit(limit: Int?) {
        // do nothing
    }
}
