/*
 * Shows the info tab of a tour: a map preview, an image pager, an altitude image and a list of
 * chapter links, all driven by TourDetailViewModel. When the view is first created, it reads the
 * selected tour id from the arguments and asks the view model to load that tour. It then observes
 * the view model's LiveData, so each update rebuilds the matching view. A CacheCleaner parent, if
 * present at attach time, is held weakly and told to compact after a chapter link is opened.
 */
package app.tour.detail

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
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

    private var listenerReference: WeakReference<CacheCleaner>? = null

    override fun onCreateFinished() {
        getContentComponent(this).inject(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (parentFragment as? CacheCleaner)?.let { listenerReference = WeakReference(it) }
    }

    override fun onFirstViewCreated() {
        super.onFirstViewCreated()
        arguments?.getString("SELECTED_TOUR_CHAPTER_OPS_ID")?.let { viewModel.loadTour(it) }
        // Each tour emission builds a fresh MapFragment and replaces whatever was in the map
        // container.
        viewModel.tour.observe(viewLifecycleOwner) { showMapFragment(it) }
        viewModel.tourImages.observe(viewLifecycleOwner) { images ->
            requireView().findViewById<ViewPager>(R.id.tourImagePager).adapter =
                TourImagePagerAdapter(requireContext(), images) { showImage(it) }
        }
        viewModel.selectedImage.observe(viewLifecycleOwner) { image ->
            val altitudeImage = requireView().findViewById<ImageView>(R.id.tourAltitudeImage)
            image?.loadImage(altitudeImage)
            // When the selected image is null, nothing is loaded and taps on the altitude image do
            // nothing.
            altitudeImage.setOnClickAction { image?.let { showImage(it) } }
        }
        viewModel.chapterLinks.observe(viewLifecycleOwner) { bindSpecialLinks(it) }
    }

    private fun showImage(image: TourImageFile) {
        // Passes the absolute path of the image's download location to the full-image screen.
        val bundle = Bundle().apply { putString("FULL_IMAGE_PATH", image.downloadDestination.absolutePath) }
        findNavController().navigateIfFound(R.id.action_ebook_to_imageview, bundle)
    }

    private fun showMapFragment(tour: Tour) {
        val mapFragment = MapFragment()
        // Opens the tour's preview, which hands a tap on to the map tab.
        val mapArguments = MapArguments(MapArguments.KIND_BOOKMARK, MapArguments.KIND_NONE, tour.chapterOpsId, "")
        mapArguments.fromSettings = true
        mapFragment.arguments = MapFragment.newInstance(mapArguments)

        childFragmentManager.beginTransaction().apply {
            replace(R.id.mapContainer, mapFragment)
            commit()
        }
    }

    /**
     * A null list is shown as empty, so no row exists to click, and links!! in the listener is
     * only reached when links is non-null.
     */
    private fun bindSpecialLinks(links: List<SpecialChapterLink>?) {
        val linkList = requireView().findViewById<ListView>(R.id.chapterLinkList)
        linkList.adapter = ChapterLinkAdapter(requireContext(), links ?: emptyList())
        // A link opens its chapter in the ebook tab.
        linkList.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            viewModel.openChapterLink(links!![position])
            listenerReference?.get()?.compact()
        }
    }
}
