/*
 * Resolves a POI unique id to the chapterOpsId of its tour through two chained use cases. The
 * first finds the chapter selection for the POI. The second looks up the tour by that chapter's
 * chapterOpsId. It extends BaseViewModel to reuse its launch helpers.
 */
package app.poi.tour

import app.common.BaseViewModel
import app.extensions.launchSingleWithParam
import app.poi.selection.PoiChapterSelectUseCase
import app.providers.TourByChapterOpsIdUseCase
import app.scheduling.SchedulerFacade
import javax.inject.Inject

/**
 * Class for retreiving a tour based on POI ID
 */
class PoiTourLoader @Inject constructor(
    schedulerFacade: SchedulerFacade,
    private val getMainEntryForPoiUseCase: PoiChapterSelectUseCase,
    private val getTourByChapterOpsIdUseCase: TourByChapterOpsIdUseCase
): BaseViewModel(schedulerFacade) {

    /**
     * The callback runs only when both steps succeed. Any error or exception in either step is
     * ignored, so the callback never fires and callers must not wait for it.
     */
    fun loadToursForPoi(poiUniqueId: String, callback: (String) -> Unit) {
        // The tour lookup is launched from inside the first step's onSuccess, because it needs the
        // chapterOpsId returned by that step.
        launchSingleWithParam(
            viewModel = this,
            useCase = getMainEntryForPoiUseCase,
            param = PoiChapterSelectUseCase.PoiUniqueIdParam(poiUniqueId),
            onSuccess = { chapterSelect ->
                launchSingleWithParam(
                    viewModel = this,
                    useCase = getTourByChapterOpsIdUseCase,
                    param = TourByChapterOpsIdUseCase.Param(chapterSelect.chapter.chapterOpsId),
                    onSuccess = { tourByChapter ->
                        callback(tourByChapter.tour.chapterOpsId)
                    },
                    onError = {
                        // no-op
                    },
                    onException = {
                        // no-op
                    }
                )
            },
            onError = {
                // no-op
            },
            onException = {
                // no-op
            }
        )
    }
}
