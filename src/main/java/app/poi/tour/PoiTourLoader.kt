package app.poi.tour

import javax.inject.Inject
import app.common.BaseViewModel
import app.extensions.launchSingleWithParam
import app.poi.selection.PoiChapterSelectUseCase
import app.providers.TourByChapterOpsIdUseCase
import app.scheduling.SchedulerFacade

/**
 * Class for retreiving a tour based on POI ID
 */
class PoiTourLoader @Inject constructor(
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
            this,
            getMainEntryForPoiUseCase,
            PoiChapterSelectUseCase.PoiUniqueIdParam(poiUniqueId),
            { chapterSelect ->
                launchSingleWithParam(
                    this,
                    getTourByChapterOpsIdUseCase,
                    TourByChapterOpsIdUseCase.Param(chapterSelect.chapter.chapterOpsId),
                    { tourByChapter ->
                        callback(tourByChapter.tour.chapterOpsId)
                    },
                    {
                        // no-op
                    },
                    {
                        // no-op
                    }
                )
            },
            {
                // no-op
            },
            {
                // no-op
            }
        )
    }
}
