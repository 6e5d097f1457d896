/*
 * Loads everything a tour detail screen shows, starting from a chapterOpsId. loadTour fetches the
 * tour, publishes it, and only then starts two independent loads: its images, keyed by tour id,
 * and its special chapter links, keyed by chapterOpsId. Each load writes its own LiveData when it
 * succeeds. Errors and exceptions are swallowed, so on failure the matching LiveData keeps its old
 * value or stays unset. openChapterLink forwards a link's HTML anchor to the ebook navigator.
 */
package app.tour.detail

import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.BaseViewModel
import app.extensions.launchSingleWithParam
import app.messages.EbookNavigator
import app.providers.AppInfoHolder
import app.providers.ProductHolder
import app.providers.TourByChapterOpsIdUseCase
import app.scheduling.SchedulerFacade
import app.tour.files.TourImageFile
import com.welrivio.core.data.remote.ebook.SpecialChapterLink
import com.welrivio.core.data.remote.pois.Tour

class TourDetailViewModel @Inject constructor(
    schedulerFacade: SchedulerFacade,
    private val tourByChapterOpsIdUseCase: TourByChapterOpsIdUseCase,
    private val tourImagesUseCase: AppInfoHolder,
    private val specialChapterLinksUseCase: ProductHolder,
    private val ebookNavigationMessageBus: EbookNavigator,
    ) : BaseViewModel(schedulerFacade) {
    private val _selectedImage = MutableLiveData<TourImageFile>()
    val selectedImage : LiveData<TourImageFile>
        get() = _selectedImage

    private val _chapterLinks = MutableLiveData<List<SpecialChapterLink>>()
    val chapterLinks: LiveData<List<SpecialChapterLink>>
        get() = _chapterLinks

    private val _tour = MutableLiveData<Tour>()
    val tour: LiveData<Tour>
        get() = _tour

    private val _tourImages = MutableLiveData<List<TourImageFile>>()
    val tourImages: LiveData<List<TourImageFile>>
        get() = _tourImages

    private fun loadTourImages(tour: Tour) {
        val params = AppInfoHolder.Param(
            tour.id)
        launchSingleWithParam(
            this,
            tourImagesUseCase,
            params,
            onSuccess =  { response ->
                _selectedImage.value = response.images.firstOrNull { it.isAltitudeImage == true }
                _tourImages.value = response.images.filter{ it.isAltitudeImage != true }
            },
            onError = {  },
            onException = {  } )
        }

    private fun loadChapterLinks(tour: Tour) {
        launchSingleWithParam(
            this,
            specialChapterLinksUseCase,
            ProductHolder.ChapterLinksParams(tour.chapterOpsId),
            onSuccess =  { response ->
                _chapterLinks.value = response.chapterLinks
            },
            onError = {  },
            onException = {  } )
    }

    fun openChapterLink(link: SpecialChapterLink) {
        // The true argument is passed to send unchanged along with the anchor.
        ebookNavigationMessageBus.send(link.htmlAnchor, true)
    }

    fun loadTour(chapterOpsId: String) {
        launchSingleWithParam(
            this,
            tourByChapterOpsIdUseCase,
            TourByChapterOpsIdUseCase.Param(chapterOpsId),
            onSuccess = { response ->
                _tour.value = response.tour
                loadTourImages(response.tour)
                loadChapterLinks(response.tour)
                },
            onError = {  },
            onException = {  }
        )
    }
}
