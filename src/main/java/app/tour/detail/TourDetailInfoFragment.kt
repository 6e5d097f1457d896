package app.tour.detail

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import app.common.ViewModelFragment
import app.extensions.getContentComponent
import app.extensions.loadImage
import app.extensions.navigateIfFound
import app.extensions.setOnClickAction
import app.mapview.MapArguments
import app.mapview.MapFragment
import app.maintenance.CacheCleaner
import app.tour.files.TourImageFile
import com.welrivio.core.data.remote.ebook.SpecialChapterLink
import com.welrivio.core.data.remote.pois.Tour
import java.lang.ref.WeakReference
import mmv.mmtravel.R

class TourDetailInfoFragment : ViewModelFragment<TourDetailViewModel>(R.layout.hiking_tour_detail_info_fragment) {

    /**
     * Held weakly so this fragment never keeps the CacheCleaner alive.
     */
    private var listenerReference: WeakReference<CacheCleaner>? = null

    override fun onCreateFinished() {
        getContentComponent(this).inject(this)
    }

    private fun showMapFragment(tour: Tour) {
        val mapFragment = MapFragment()
        // Opens on the tour's chapter with the default map mode and layer.
        val mapArguments = MapArguments(MapArguments.KIND_EXTENT, MapArguments.KIND_NONE, tour.chapterOpsId, "")
        // Set after construction because the constructor call does not pass it.
        mapArguments.fromSettings = true
        mapFragment.arguments = MapFragment.newInstance(mapArguments)

        childFragmentManager.beginTransaction().apply {
            add(R.id.mapContainer, mapFragment)
            commit()
        }
    }

    private fun bindSpecialLinks(links: List<SpecialChapterLink>?) = Unit
}
