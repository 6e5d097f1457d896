package app.ebook

import android.net.Uri
import app.core.Either
import app.core.ParamOperation
import app.ebook.model.ChapterSource
import app.ebook.model.SpecialChapterLinkSource
import app.logging.Logger
import app.poi.selection.PoiChapterSelectUseCase
import app.poi.source.CaptionSource
import app.poi.source.ChapterSelector
import app.poi.source.IndexSource
import app.poi.source.PoiChapterSource
import app.poi.source.PoiSource
import app.poi.source.TourSource
import com.welrivio.core.data.remote.ebook.Chapter

class ParseMmvUrlUseCase(
    private val chapterRepository: ChapterSource,
    private val poiChapterRepository: PoiChapterSource,
    private val poiRepository: PoiSource,
    private val specialChapterLinkRepository: SpecialChapterLinkSource,
    private val indexRepository: IndexSource,
    private val captionRepository: CaptionSource,
    private val getMainEntryForPoiUseCase: PoiChapterSelectUseCase,
    private val tourRepository: TourSource,
) : ParamOperation<ParseMmvUrlUseCase.ParseError, ParseMmvUrlUseCase.Result, ParseMmvUrlUseCase.Param>() {

    sealed class ParseError

    data class Param(
        val url: Uri,
        val ebookMode: EbookMode,
        val selectedTourId: ChapterSelector?,
    )

    data class Result(
        val navigationAction: NavigationAction,
    )

    override fun run(
        param: Param,
    ): Either<ParseError, Result> {
        /**
         * Every link kind maps to some action, so this use case always returns Right and never a
         * ParseError.
         */
        val linkInfo = ParsedMmvUrl.parse(param.url)

        val action: NavigationAction = when (linkInfo) {
            is ParsedMmvUrl.TargetLink -> resolveOpsNavigation(linkInfo, param.ebookMode)
            is ParsedMmvUrl.PoiLink -> resolveChapterNavigation(linkInfo, param.selectedTourId)
            is ParsedMmvUrl.TourLink -> resolveTourNavigation(linkInfo)
            is ParsedMmvUrl.WaypointLink -> resolveTourPageNavigation(linkInfo)
            is ParsedMmvUrl.WaypointNrLink -> app.ebook.NavigationAction.IndexTarget(linkInfo.waypointNr)
            is ParsedMmvUrl.UrlLink -> {
                app.ebook.NavigationAction.UrlTarget(linkInfo.url.toString())
            }

            is ParsedMmvUrl.InvalidLink -> {
                Logger.warn("ParseMmvUrlUseCase", "not supported url, error:" + linkInfo.error)
                app.ebook.NavigationAction.UrlTarget(linkInfo.url.toString())
            }
        }
        return Either.Right(Result(action))
    }

    private fun resolveChapterNavigation(
        link: ParsedMmvUrl.PoiLink,
        selectedTour: ChapterSelector?,
    ): app.ebook.NavigationAction {
        // A null selector, or one that matches no chapter, sends the link to the POI's own target.
        val mainChapterWithSelectedTour = selectedTour?.findChapterBySelector()
        val poiChapter = if (mainChapterWithSelectedTour == null) {
            app.ebook.NavigationAction.PoiTarget(
                poiUniqueId = link.poiUniqueId,
            )
        } else {
            // The selected tour's chapter contains this POI, so navigation stays inside that
            // chapter.
            if (mainChapterWithSelectedTour.isChapterOfPoi(link.poiUniqueId)) {
                app.ebook.NavigationAction.ChapterPoiTarget(
                    chapterOpsId = mainChapterWithSelectedTour.opsId,
                    poiUniqueId = link.poiUniqueId,
                )
            } else {
                // Otherwise fall back to the POI's main entry; it only opens when that entry's
                // chapter belongs to a tour.
                val refChapterResult =
                    getMainEntryForPoiUseCase.run(PoiChapterSelectUseCase.PoiUniqueIdParam(link.poiUniqueId))
                when (refChapterResult) {
                    is Either.Right -> {
                        val chapterResult = refChapterResult.value
                        // Requires the POI to be in poiRepository.pois; first throws
                        // NoSuchElementException when none matches.
                        val poi = poiRepository.pois.first { it.uniqueId == link.poiUniqueId }
                        val tour = this.tourRepository.getTour(chapterResult.chapter.chapterOpsId)
                        if (tour != null) {
                            app.ebook.NavigationAction.MappedPoiTarget(
                                target = NavigationTarget.PoiPositionRef(
                                    opsId = chapterResult.chapter.opsId,
                                    chapterOpsId = chapterResult.chapter.chapterOpsId,
                                    label = poi.name,
                                    position = tour.number
                                ),
                                poiUniqueId = link.poiUniqueId,
                            )
                        } else {
                            app.ebook.NavigationAction.EmptyTarget()
                        }
                    }

                    is Either.Left -> {
                        app.ebook.NavigationAction.EmptyTarget()
                    }
                }
            }
        }

        return poiChapter
    }

    /**
     * An unknown tour id yields EmptyTarget rather than an error.
     */
    private fun resolveTourNavigation(
        link: ParsedMmvUrl.TourLink,
    ): app.ebook.NavigationAction {
        val tour = this.tourRepository.getTourById(link.tourId)
        return if (tour != null) {
            app.ebook.NavigationAction.ChapterTarget(tour.chapterOpsId)
        } else {
            app.ebook.NavigationAction.EmptyTarget()
        }
    }

    private fun resolveTourPageNavigation(
        link: ParsedMmvUrl.WaypointLink,
    ): app.ebook.NavigationAction {
        val tour = this.tourRepository.getTourById(link.tourId)
        return if (tour != null) {
            app.ebook.NavigationAction.ChapterIndexTarget(tour.chapterOpsId, link.waypointNr)
        } else {
            app.ebook.NavigationAction.EmptyTarget()
        }
    }

    private fun resolveOpsNavigation(
        linkInfo: ParsedMmvUrl.TargetLink,
        ebookMode: EbookMode,
    ): app.ebook.NavigationAction {
        // The map is rebuilt from the repositories on every call, so it reflects their current
        // content.
        val map = buildTargetMap()
        val target = map[linkInfo.targetId]
        val chapterOpsId = target?.chapterOpsId
        // Branch order matters. An id in the current chapter becomes an in-page link before the
        // tour check runs. An id missing from the map becomes a bare OpsTarget.
        val chapterPoiTarget = when (ebookMode) {
            EbookMode.ContentPath -> app.ebook.NavigationAction.OpsLinkTarget(linkInfo.targetId)
            is EbookMode.ChapterHtmlSource -> {
                when {
                    chapterOpsId == null -> app.ebook.NavigationAction.OpsTarget(linkInfo.targetId)
                    chapterOpsId == ebookMode.chapter.opsId -> app.ebook.NavigationAction.OpsLinkTarget(linkInfo.targetId)
                    // A target id equal to the chapter id means the chapter itself, so no anchor
                    // is passed.
                    isTourChapter(chapterOpsId) -> if (chapterOpsId == linkInfo.targetId) {
                        app.ebook.NavigationAction.ChapterValueTarget(chapterOpsId, null)
                    } else {
                        app.ebook.NavigationAction.ChapterValueTarget(chapterOpsId, linkInfo.targetId)
                    }

                    else -> app.ebook.NavigationAction.ChapterOpsTarget(chapterOpsId, linkInfo.targetId)
                }
            }

            is EbookMode.ChapterHtmlContent -> {
                when {
                    chapterOpsId == null -> app.ebook.NavigationAction.OpsTarget(linkInfo.targetId)
                    chapterOpsId == ebookMode.chapter.opsId -> app.ebook.NavigationAction.OpsLinkTarget(linkInfo.targetId)
                    isTourChapter(chapterOpsId) -> if (chapterOpsId == linkInfo.targetId) {
                        app.ebook.NavigationAction.MappedChapterTarget(target = target, chapterOpsId, null)
                    } else {
                        app.ebook.NavigationAction.MappedChapterTarget(
                            target = target,
                            chapterOpsId,
                            linkInfo.targetId
                        )
                    }

                    // Special chapters only get their own mapped target in ChapterHtmlContent
                    // mode. In ChapterHtmlSource mode they fall through to ChapterOpsTarget.
                    isSpecialChapter(chapterOpsId) -> app.ebook.NavigationAction.MappedOpsTarget(
                        target = target,
                        linkInfo.targetId
                    )

                    else -> app.ebook.NavigationAction.ChapterOpsTarget(chapterOpsId, linkInfo.targetId)
                }
            }
        }
        return chapterPoiTarget
    }

    /**
     * Later loops overwrite entries with the same key, so precedence rises in loop order. Chapters
     * are lowest and tour waypoints highest. For example, an index anchor that is also a waypoint
     * anchor ends up as a SelectionRef.
     */
    private fun buildTargetMap(): Map<String, NavigationTarget> {
        val tours = this.tourRepository.tours
        val poisMap = poiRepository.pois.associateBy { it.uniqueId }
        // Maps a chapter opsId to its tour number. If two tours share a chapterOpsId, the last one
        // in the list wins.
        val toursMap = tourRepository.tours.associate { it.chapterOpsId to it.number }
        val result = mutableMapOf<String, NavigationTarget>()
        for (chapter in chapterRepository.getChapters()) {
            // A nonzero tourId marks a tour chapter, the same rule isTourChapter uses.
            if (chapter.tourId != 0L) {
                result[chapter.opsId] = NavigationTarget.PageRef(
                    opsId = chapter.opsId,
                    chapterOpsId = chapter.opsId,
                    tourId = chapter.tourId.toInt(),
                )
            } else {
                result[chapter.opsId] = NavigationTarget.BookRef(
                    opsId = chapter.opsId,
                    chapterOpsId = chapter.opsId,
                )
            }
        }
        for (poiChapterRef in poiChapterRepository.allChapters) {
            // POI chapter entries whose POI is not in the repository are left out of the map.
            val poi = poisMap[poiChapterRef.poiUniqueId] ?: continue
            val tourNr = toursMap[poiChapterRef.chapterOpsId]
            // Entries in a tour chapter carry the tour number as position; all others get the
            // plain ref variant.
            if (tourNr != null) {
                result[poiChapterRef.opsId] = NavigationTarget.PoiPositionRef(
                    opsId = poiChapterRef.opsId,
                    chapterOpsId = poiChapterRef.chapterOpsId,
                    label = poi.name,
                    position = tourNr,
                )
            } else {
                result[poiChapterRef.opsId] = NavigationTarget.PoiRef(
                    opsId = poiChapterRef.opsId,
                    chapterOpsId = poiChapterRef.chapterOpsId,
                    label = poi.name,
                )
            }
        }

        for (caption in this.captionRepository.captions) {
            val tourNr = toursMap[caption.chapterOpsId]
            if (tourNr != null) {
                result[caption.opsId] = NavigationTarget.TipPositionRef(
                    opsId = caption.opsId,
                    chapterOpsId = caption.chapterOpsId,
                    caption = caption.text,
                    position = tourNr,
                )
            } else {
                result[caption.opsId] = NavigationTarget.TipRef(
                    opsId = caption.opsId,
                    chapterOpsId = caption.chapterOpsId,
                    caption = caption.text,
                )
            }
        }

        val specialChapterLinks = this.specialChapterLinkRepository.getLinksForEdition(null)

        for (specialChapter in specialChapterLinks) {
            val tourNr = toursMap[specialChapter.chapterOpsId]
            if (tourNr != null) {
                result[specialChapter.htmlAnchor] = NavigationTarget.TipPositionRef(
                    opsId = specialChapter.htmlAnchor,
                    chapterOpsId = specialChapter.chapterOpsId,
                    caption = specialChapter.title,
                    position = tourNr,
                )
            } else {
                result[specialChapter.htmlAnchor] = NavigationTarget.TipRef(
                    opsId = specialChapter.htmlAnchor,
                    chapterOpsId = specialChapter.chapterOpsId,
                    caption = specialChapter.title,
                )
            }
        }
        for (specialChapter in specialChapterLinkRepository.getLinksForBook(null)) {
            val tourNr = toursMap[specialChapter.chapterOpsId]
            if (tourNr != null) {
                result[specialChapter.htmlAnchor] = NavigationTarget.StoryPositionRef(
                    opsId = specialChapter.htmlAnchor,
                    chapterOpsId = specialChapter.chapterOpsId,
                    caption = specialChapter.title,
                    position = tourNr,
                )
            } else {
                result[specialChapter.htmlAnchor] = NavigationTarget.StoryRef(
                    opsId = specialChapter.htmlAnchor,
                    chapterOpsId = specialChapter.chapterOpsId,
                    caption = specialChapter.title,
                )
            }
        }
        for (specialChapter in specialChapterLinkRepository.getLinksForChapter(null)) {
            val tourNr = toursMap[specialChapter.chapterOpsId]
            if (tourNr != null) {
                result[specialChapter.htmlAnchor] = NavigationTarget.TitlePositionRef(
                    opsId = specialChapter.htmlAnchor,
                    chapterOpsId = specialChapter.chapterOpsId,
                    caption = specialChapter.title,
                    position = tourNr,
                )
            } else {
                result[specialChapter.htmlAnchor] = NavigationTarget.TitleRef(
                    opsId = specialChapter.htmlAnchor,
                    chapterOpsId = specialChapter.chapterOpsId,
                    caption = specialChapter.title,
                )
            }
        }

        for (index in indexRepository.indexes) {
            val tourNr = toursMap[index.chapterOpsId]
            if (tourNr != null) {
                result[index.htmlAnchor] = NavigationTarget.IndexPositionRef(
                    opsId = index.htmlAnchor,
                    chapterOpsId = index.chapterOpsId,
                    caption = index.indexTerm,
                    position = tourNr,
                )
            } else {
                result[index.htmlAnchor] = NavigationTarget.IndexRef(
                    opsId = index.htmlAnchor,
                    chapterOpsId = index.chapterOpsId,
                    caption = index.indexTerm,
                )
            }
        }

        // Waypoint anchors point at the tour's chapter and use the tour number, not the waypoint's
        // own chapter data.
        for (tour in tours) {
            for (poi in tour.waypoints) {
                result[poi.htmlAnchor] = NavigationTarget.SelectionRef(
                    opsId = poi.htmlAnchor,
                    chapterOpsId = tour.chapterOpsId,
                    number = poi.number,
                    tourId = tour.number,
                )
            }
        }
        return result
    }

    /**
     * Returns the first matching chapter in repository order, or null when none matches.
     */
    private fun ChapterSelector.findChapterBySelector(): Chapter? {
        val selectedTour = this
        val chapter = when (selectedTour) {
            is ChapterSelector.ById -> chapterRepository.getChapters().firstOrNull { it.tourId == selectedTour.id }
            is ChapterSelector.ByOpsId -> chapterRepository.getChapters().firstOrNull { it.opsId == selectedTour.chapterOpsId }
        }
        return chapter
    }

    private fun isSpecialChapter(chapterOpsId: String): Boolean {
        // True when any chapter with this opsId matches, so other chapters sharing the opsId do
        // not hide it.
        return this.chapterRepository.getChapters().any { chapter ->
            chapter.opsId == chapterOpsId && chapter.id == 2L
        }
    }

    private fun isTourChapter(chapterOpsId: String): Boolean {
        return this.chapterRepository.getChapters().any { chapter ->
            chapter.opsId == chapterOpsId && chapter.tourId != 0L
        }
    }

    /**
     * False when the POI has no chapter entries.
     */
    private fun Chapter.isChapterOfPoi(poiUniqueId: String): Boolean {
        val poiChapters = poiChapterRepository.getChaptersById(poiUniqueId)
        return poiChapters.any { poiChapter ->
            poiChapter.chapterOpsId == this.opsId
        }
    }
}
