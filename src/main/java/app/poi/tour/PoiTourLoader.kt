package app.poi.tour

import app.common.BaseViewModel
import app.extensions.launchSingleWithParam
import app.poi.selection.PoiChapterSelectUseCase
import app.providers.TourByChapterOpsIdUseCase
import app.scheduling.SchedulerFacade

/**
 * Class for retreiving a tour based on POI ID
 */
class PoiTourLoader(
    schedulerFacade: SchedulerFacade,
    private val getMainEntryForPoiUseCase: PoiChapterSelectUseCase,
    private val getTourByChapterOpsIdUseCase: TourByChapterOpsIdUseCase
): BaseViewModel(schedulerFacade) {

    /**
     * Resolves the POI to its main chapter, then that chapter to its tour, and passes the tour's
     * chapterOpsId to callback. If either lookup fails, callback is never invoked and the caller
     * gets no signal.
     */
    fun loadToursForPoi(poiUniqueId: String, callback: (String) -> Unit) {
        launchSingleWithParam(
            target = this,
            useCase = getMainEntryForPoiUseCase,
            param = PoiChapterSelectUseCase.PoiUniqueIdParam(poiUniqueId),
            success = { chapterSelect ->
                launchSingleWithParam(
                    target = this,
                    useCase = getTourByChapterOpsIdUseCase,
                    param = TourByChapterOpsIdUseCase.Param(chapterSelect.chapter.chapterOpsId),
                    success = { tourByChapter ->
                        callback(tourByChapter.tour.chapterOpsId)
                    },
                    error = {
                        // no-op
                    },
                    progress = {
                        // no-op
                    }
                )
            },
            error = {
                // no-op
            },
            progress = {
                // no-op
            }
        )
    }
}
