/*
 * Hosts a single EbookFragment as a child in its container, under a toolbar wired to navigation
 * with a fixed title. On the first view creation it hands its own arguments and toolbar to the
 * child and pops the back stack when the child reports a close. As a CacheCleaner, clearProduct
 * and clearEntry both open the hike tour detail destination with a POI id and a chapter opsId;
 * clearProduct first has the view model find the chapter. The remaining CacheCleaner members have
 * no effect.
 */
package com.welrivio.droid.ui.ebook.goodtoknow

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import com.welrivio.droid.R
import app.common.ViewModelFragment
import app.ebook2.EbookFragment
import app.extensions.getContentComponent
import app.extensions.navigateIfFound
import app.logging.Logger
import app.maintenance.CacheCleaner
import app.poi.tour.PoiTourLoader

class GoodToKnowEbookContainer : ViewModelFragment<PoiTourLoader>(mmv.mmtravel.R.layout.hiking_tour_good_to_know_container), CacheCleaner {

    /**
     * The child currently shown; showChildFragment uses it to skip re-adding the same instance and
     * to remove the previous one.
     */
    private var currentFragment: Fragment? = null
    /**
     * Created together with the container, so the same instance is reused for the container's
     * whole lifetime.
     */
    private val contentFragment = EbookFragment()

    private fun popBackStack() {
        findNavController().popBackStack()
    }

    private fun setToolbarTitle() {
        val toolbarTitle: TextView = requireView().findViewById(R.id.toolbar_title)
        toolbarTitle.text = getString(mmv.mmtravel.R.string.good_to_know_text)
    }

    /**
     * Removes the previous child, then attaches the new one if it is already added or adds it to
     * the container otherwise. currentFragment is updated before commit, which schedules the
     * transaction rather than running it at once.
     */
    private fun showChildFragment(fragment: Fragment) {
        if (currentFragment == fragment) {
            Logger.log("MapEbookFragmnent", "Adding same Frament does nothing")
            return
        }

        val transaction = childFragmentManager.beginTransaction()
        currentFragment?.let { transaction.remove(it) }
        if (fragment.isAdded) {
            transaction.attach(fragment)
        } else {
            transaction.add(mmv.mmtravel.R.id.container, fragment)
        }

        currentFragment = fragment
        transaction.commit()
    }

    override fun onFirstViewCreated() {
        super.onFirstViewCreated()

        // Arguments are given to the child before showChildFragment adds it.
        contentFragment.arguments = arguments
        contentFragment.setCloseListener {
            popBackStack()
        }

        val toolbar: Toolbar = requireView().findViewById(R.id.toolbar)
        toolbar.setupWithNavController(findNavController())

        setToolbarTitle()
        contentFragment.setToolbar(toolbar)

        showChildFragment(contentFragment)
    }

    override fun onCreateFinished() {
        getContentComponent(this).inject(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun clearProduct(poiId: String?) {
        // A null poiId does nothing. Navigation happens only when loadToursForPoi invokes its
        // callback with a chapter opsId.
        poiId?.let {
            viewModel.loadToursForPoi(poiId) { chapterOpsId ->
                val bundle = Bundle()
                bundle.putString("SELECTED_POI_UNIQUE_ID", poiId)
                bundle.putString("SELECTED_TOUR_CHAPTER_OPS_ID", chapterOpsId)

                findNavController().navigateIfFound(mmv.mmtravel.R.id.action_ebook_to_hike_tour_detail, bundle)
            }
        }
    }

    override fun clearEntry(chapterOpsId: String?, poiUniqueId: String?) {
        // Unlike clearProduct, nothing is loaded first and null ids are put into the bundle as
        // they are.
        val bundle = Bundle()
        bundle.putString("SELECTED_POI_UNIQUE_ID", poiUniqueId)
        bundle.putString("SELECTED_TOUR_CHAPTER_OPS_ID", chapterOpsId)

        findNavController().navigateIfFound(mmv.mmtravel.R.id.action_ebook_to_hike_tour_detail, bundle)
    }

    /**
     * setLimit, compact and clearAll leave everything unchanged in this container.
     */
    override fun setLimit(limit: Int?) {
    }

    override fun compact() = Unit

    override fun clearAll() = Unit

}
