/*
 * Turns a link URL into a LinkTarget that says where the ebook view should go. run parses the URL
 * into a DeepLink and picks a resolver by link kind. Target-id links are looked up in a map that
 * buildTargetMap builds from chapters, POI chapters, captions, special chapter links, indexes and
 * tour waypoints. POI links are resolved against the selected tour's chapter or the POI's main
 * entry, and tour and waypoint links go through the tour source. Unmatched data falls back to
 * EmptyTarget, OpsTarget or UrlTarget, so run answers Right for every link kind.
 */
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
import app.poi.source.ChapterSource as PoiChapterSource
import app.poi.source.PoiSource
import app.poi.source.TourSource
import com.welrivio.core.data.remote.ebook.Chapter
import javax.inject.Inject

class ParseMmvUrlUseCase @Inject constructor(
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
        val ebookMode: ChapterContent,
        val selectedTourId: ChapterSelector?,
    )

    data class Result(
        val navigationAction: LinkTarget,
    )

    /**
     * Each DeepLink kind maps to exactly one LinkTarget, and the result is always wrapped in
     * Either.Right; problems show up only as fallback targets or a log line.
     */
    override fun run(
        param: Param,
    ): Either<ParseError, Result> {
        val linkInfo = DeepLink.parse(param.url)

        val action: LinkTarget = when (linkInfo) {
            is DeepLink.TargetLink -> resolveOpsNavigation(linkInfo, param.ebookMode)
            is DeepLink.PoiLink -> resolveChapterNavigation(linkInfo, param.selectedTourId)
            is DeepLink.TourLink -> resolveTourNavigation(linkInfo)
            is DeepLink.WaypointLink -> resolveTourPageNavigation(linkInfo)
            is DeepLink.WaypointNrLink -> app.ebook.LinkTarget.IndexTarget(linkInfo.waypointNr)
            is DeepLink.UrlLink -> {
                app.ebook.LinkTarget.UrlTarget(linkInfo.url.toString())
            }

            is DeepLink.InvalidLink -> {
                // Unsupported links are logged and still handed on as a UrlTarget carrying the
                // original URL.
                Logger.warn("ParseMmvUrlUseCase", "not supported url, error:" + linkInfo.error)
                app.ebook.LinkTarget.UrlTarget(linkInfo.url.toString())
            }
        }
        return Either.Right(Result(action))
    }

    /**
     * Picks a POI target in three tiers: a plain PoiTarget when no tour chapter is known, the
     * selected chapter when it contains the POI, or else the POI's main entry mapped to a tour
     * position.
     */
    private fun resolveChapterNavigation(
        link: DeepLink.PoiLink,
        selectedTour: ChapterSelector?,
    ): app.ebook.LinkTarget {
        // Null when no tour is selected or when no chapter matches the selector; both cases give a
        // plain PoiTarget.
        val mainChapterWithSelectedTour = selectedTour?.findChapterBySelector()
        val poiChapter = if (mainChapterWithSelectedTour == null) {
            app.ebook.LinkTarget.PoiTarget(
                poiUniqueId = link.poiUniqueId,
            )
        } else {
            // Stays inside the chosen tour chapter when one of the POI's chapter refs points to
            // that chapter's opsId.
            if (mainChapterWithSelectedTour.isChapterOfPoi(link.poiUniqueId)) {
                app.ebook.LinkTarget.ChapterPoiTarget(
                    chapterOpsId = mainChapterWithSelectedTour.opsId,
                    poiUniqueId = link.poiUniqueId,
                )
            } else {
                // Falls back to the POI's main entry, and a Left result from that lookup ends in
                // EmptyTarget.
                val refChapterResult =
                    getMainEntryForPoiUseCase.run(PoiChapterSelectUseCase.PoiUniqueIdParam(link.poiUniqueId))
                when (refChapterResult) {
                    is Either.Right -> {
                        val chapterResult = refChapterResult.r
                        // A POI missing from poiRepository.getPois() yields EmptyTarget.
                        val poi = poiRepository.getPois().firstOrNull { it.uniqueId == link.poiUniqueId }
                        // The tour is found through the main entry's chapterOpsId, and
                        // PoiPositionRef needs both its number and the POI name, so a missing tour
                        // also yields EmptyTarget.
                        val tour = this.tourRepository.getTour(chapterResult.chapter.chapterOpsId)
                        if (tour != null && poi != null) {
                            app.ebook.LinkTarget.MappedTarget.MappedPoiTarget(
                                opsMapping = ContentRef.PoiPositionRef(
                                    opsId = chapterResult.chapter.opsId,
                                    chapterOpsId = chapterResult.chapter.chapterOpsId,
                                    poiName = poi.name,
                                    tourNumber = tour.number
                                ),
                                poiUniqueId = link.poiUniqueId,
                            )
                        } else {
                            app.ebook.LinkTarget.EmptyTarget()
                        }
                    }

                    is Either.Left -> {
                        app.ebook.LinkTarget.EmptyTarget()
                    }
                }
            }
        }

        return poiChapter
    }

    private fun resolveTourNavigation(
        link: DeepLink.TourLink,
    ): app.ebook.LinkTarget {
        // An unknown tourId gives EmptyTarget; otherwise the link opens the tour's chapter.
        val tour = this.tourRepository.getTourById(link.tourId)
        return if (tour != null) {
            app.ebook.LinkTarget.ChapterTarget(tour.chapterOpsId)
        } else {
            app.ebook.LinkTarget.EmptyTarget()
        }
    }

    private fun resolveTourPageNavigation(
        link: DeepLink.WaypointLink,
    ): app.ebook.LinkTarget {
        val tour = this.tourRepository.getTourById(link.tourId)
        return if (tour != null) {
            // Same tour lookup as resolveTourNavigation, and the waypoint number is kept so the
            // chapter opens at that index.
            app.ebook.LinkTarget.ChapterIndexTarget(tour.chapterOpsId, link.waypointNr)
        } else {
            app.ebook.LinkTarget.EmptyTarget()
        }
    }

    private fun resolveOpsNavigation(
        linkInfo: DeepLink.TargetLink,
        ebookMode: ChapterContent,
    ): app.ebook.LinkTarget {
        // The map is rebuilt on every call, and an id absent from it leaves chapterOpsId null.
        val map = buildTargetMap()
        val target = map[linkInfo.targetId]
        val chapterOpsId = target?.chapterOpsId
        // ContentPath mode always gives OpsLinkTarget without consulting the map. The other two
        // modes compare the target's chapter with the chapter now open.
        val chapterPoiTarget = when (ebookMode) {
            is ChapterContent.ContentPath -> app.ebook.LinkTarget.OpsLinkTarget(linkInfo.targetId)
            is ChapterContent.ChapterHtmlSource -> {
                when {
                    // Branch order matters: an unmapped id becomes OpsTarget, and a target in the
                    // open chapter becomes an in-page OpsLinkTarget. For example, with chapter
                    // "c3" open, a target "p7" mapped to chapter "c3" hits the second branch.
                    chapterOpsId == null -> app.ebook.LinkTarget.OpsTarget(linkInfo.targetId)
                    chapterOpsId == ebookMode.chapter.opsId -> app.ebook.LinkTarget.OpsLinkTarget(linkInfo.targetId)
                    // When the target id is the tour chapter's own opsId, no anchor is passed
                    // (null); otherwise the target id is passed as the anchor inside that chapter.
                    isTourChapter(chapterOpsId) -> if (chapterOpsId == linkInfo.targetId) {
                        app.ebook.LinkTarget.ChapterValueTarget(chapterOpsId, null)
                    } else {
                        app.ebook.LinkTarget.ChapterValueTarget(chapterOpsId, linkInfo.targetId)
                    }

                    else -> app.ebook.LinkTarget.ChapterOpsTarget(chapterOpsId, linkInfo.targetId)
                }
            }

            is ChapterContent.ChapterHtmlContent -> {
                when {
                    chapterOpsId == null -> app.ebook.LinkTarget.OpsTarget(linkInfo.targetId)
                    chapterOpsId == ebookMode.chapter.opsId -> app.ebook.LinkTarget.OpsLinkTarget(linkInfo.targetId)
                    isTourChapter(chapterOpsId) -> if (chapterOpsId == linkInfo.targetId) {
                        // target!! holds here because chapterOpsId came from target, and the null
                        // case was already taken by the first branch.
                        app.ebook.LinkTarget.MappedTarget.MappedChapterTarget(opsMapping = target!!, chapterOpsId, null)
                    } else {
                        app.ebook.LinkTarget.MappedTarget.MappedChapterTarget(
                            opsMapping = target!!,
                            chapterOpsId,
                            linkInfo.targetId
                        )
                    }

                    // Checked after isTourChapter, so a chapter that satisfies both checks takes
                    // the tour branch.
                    isSpecialChapter(chapterOpsId) -> app.ebook.LinkTarget.MappedTarget.MappedOpsTarget(
                        opsMapping = target!!,
                        linkInfo.targetId
                    )

                    else -> app.ebook.LinkTarget.ChapterOpsTarget(chapterOpsId, linkInfo.targetId)
                }
            }
        }
        return chapterPoiTarget
    }

    /**
     * Maps each opsId or htmlAnchor to a ContentRef. The loops write into one map, so a later loop
     * overwrites an earlier entry with the same key, and tour waypoints, written last, win. A ref
     * gets its "Position" variant with a tour number only when its chapterOpsId belongs to a tour.
     */
    private fun buildTargetMap(): Map<String, ContentRef> {
        val tours = this.tourRepository.tours
        val poisMap = poiRepository.getPois().associateBy { it.uniqueId }
        // Maps a tour's chapterOpsId to the tour number; if two tours share a chapterOpsId, the
        // later one wins.
        val toursMap = tourRepository.tours.associate { it.chapterOpsId to it.number }
        val result = mutableMapOf<String, ContentRef>()
        for (chapter in chapterRepository.chapters) {
            // A nonzero tourId marks a tour chapter, the same rule isTourChapter uses; the ref
            // carries its tour's number, as the other refs do.
            val tourNr = toursMap[chapter.opsId]
            // For example, a chapter with tourId 5 whose opsId maps to tour number 2 becomes
            // PageRef(tourNumber = 2). A chapter with tourId 0, or one not found in toursMap,
            // becomes a BookRef.
            if (chapter.tourId != 0L && tourNr != null) {
                result[chapter.opsId] = ContentRef.PageRef(
                    opsId = chapter.opsId,
                    chapterOpsId = chapter.opsId,
                    tourNumber = tourNr,
                )
            } else {
                result[chapter.opsId] = ContentRef.BookRef(
                    opsId = chapter.opsId,
                    chapterOpsId = chapter.opsId,
                )
            }
        }
        for (poiChapterRef in poiChapterRepository.getAllChapters()) {
            // POI chapter refs whose POI is not in getPois() are skipped entirely and get no
            // entry.
            val poi = poisMap[poiChapterRef.poiUniqueId] ?: continue
            val tourNr = toursMap[poiChapterRef.chapterOpsId]
            if (tourNr != null) {
                result[poiChapterRef.opsId] = ContentRef.PoiPositionRef(
                    opsId = poiChapterRef.opsId,
                    chapterOpsId = poiChapterRef.chapterOpsId,
                    poiName = poi.name,
                    tourNumber = tourNr,
                )
            } else {
                result[poiChapterRef.opsId] = ContentRef.PoiRef(
                    opsId = poiChapterRef.opsId,
                    chapterOpsId = poiChapterRef.chapterOpsId,
                    poiName = poi.name,
                )
            }
        }

        for (caption in this.captionRepository.captions) {
            val tourNr = toursMap[caption.chapterOpsId]
            if (tourNr != null) {
                result[caption.opsId] = ContentRef.TipPositionRef(
                    opsId = caption.opsId,
                    chapterOpsId = caption.chapterOpsId,
                    tipName = caption.text,
                    tourNumber = tourNr,
                )
            } else {
                result[caption.opsId] = ContentRef.TipRef(
                    opsId = caption.opsId,
                    chapterOpsId = caption.chapterOpsId,
                    tipName = caption.text,
                )
            }
        }

        // Edition links are stored as tip refs, the same shape used for captions, and are keyed by
        // their htmlAnchor.
        val specialChapterLinks = this.specialChapterLinkRepository.getLinksForEdition(null)

        for (specialChapter in specialChapterLinks) {
            val tourNr = toursMap[specialChapter.chapterOpsId]
            if (tourNr != null) {
                result[specialChapter.htmlAnchor] = ContentRef.TipPositionRef(
                    opsId = specialChapter.htmlAnchor,
                    chapterOpsId = specialChapter.chapterOpsId,
                    tipName = specialChapter.title,
                    tourNumber = tourNr,
                )
            } else {
                result[specialChapter.htmlAnchor] = ContentRef.TipRef(
                    opsId = specialChapter.htmlAnchor,
                    chapterOpsId = specialChapter.chapterOpsId,
                    tipName = specialChapter.title,
                )
            }
        }
        // Book-level special links become story refs.
        for (specialChapter in specialChapterLinkRepository.getLinksForBook(null)) {
            val tourNr = toursMap[specialChapter.chapterOpsId]
            if (tourNr != null) {
                result[specialChapter.htmlAnchor] = ContentRef.StoryPositionRef(
                    opsId = specialChapter.htmlAnchor,
                    chapterOpsId = specialChapter.chapterOpsId,
                    storyName = specialChapter.title,
                    tourNumber = tourNr,
                )
            } else {
                result[specialChapter.htmlAnchor] = ContentRef.StoryRef(
                    opsId = specialChapter.htmlAnchor,
                    chapterOpsId = specialChapter.chapterOpsId,
                    storyName = specialChapter.title,
                )
            }
        }
        // Chapter-level special links become title refs.
        for (specialChapter in specialChapterLinkRepository.getLinksForChapter(null)) {
            val tourNr = toursMap[specialChapter.chapterOpsId]
            if (tourNr != null) {
                result[specialChapter.htmlAnchor] = ContentRef.TitlePositionRef(
                    opsId = specialChapter.htmlAnchor,
                    chapterOpsId = specialChapter.chapterOpsId,
                    title = specialChapter.title,
                    tourNumber = tourNr,
                )
            } else {
                result[specialChapter.htmlAnchor] = ContentRef.TitleRef(
                    opsId = specialChapter.htmlAnchor,
                    chapterOpsId = specialChapter.chapterOpsId,
                    title = specialChapter.title,
                )
            }
        }

        // Index entries are keyed by their htmlAnchor and carry the index term as the name.
        for (index in indexRepository.indexes) {
            val tourNr = toursMap[index.chapterOpsId]
            if (tourNr != null) {
                result[index.htmlAnchor] = ContentRef.IndexPositionRef(
                    opsId = index.htmlAnchor,
                    chapterOpsId = index.chapterOpsId,
                    indexName = index.indexTerm,
                    tourNumber = tourNr,
                )
            } else {
                result[index.htmlAnchor] = ContentRef.IndexRef(
                    opsId = index.htmlAnchor,
                    chapterOpsId = index.chapterOpsId,
                    indexName = index.indexTerm,
                )
            }
        }

        // Waypoints take the tour number directly from their tour rather than from toursMap, so
        // every waypoint ref has one.
        for (tour in tours) {
            for (poi in tour.waypoints) {
                result[poi.htmlAnchor] = ContentRef.SelectionRef(
                    opsId = poi.htmlAnchor,
                    chapterOpsId = tour.chapterOpsId,
                    waypointNr = poi.number,
                    tourNumber = tour.number,
                )
            }
        }
        return result
    }

    /**
     * A CoreId selector matches a chapter's tourId, and a ByOpsId selector matches its opsId. The
     * first match is returned, or null if none matches.
     */
    private fun ChapterSelector.findChapterBySelector(): Chapter? {
        val selectedTour = this
        val chapter = when (selectedTour) {
            is ChapterSelector.CoreId -> chapterRepository.chapters.firstOrNull { it.tourId == selectedTour.id }
            is ChapterSelector.ByOpsId -> chapterRepository.chapters.firstOrNull { it.opsId == selectedTour.chapterOpsId }
        }
        return chapter
    }

    /**
     * True when some chapter with this opsId has id 2.
     */
    private fun isSpecialChapter(chapterOpsId: String): Boolean {
        return this.chapterRepository.chapters.any { chapter ->
            chapter.opsId == chapterOpsId && chapter.id == 2L
        }
    }

    /**
     * A chapter counts as a tour chapter when its tourId is nonzero, the same rule buildTargetMap
     * uses for PageRef.
     */
    private fun isTourChapter(chapterOpsId: String): Boolean {
        return this.chapterRepository.chapters.any { chapter ->
            chapter.opsId == chapterOpsId && chapter.tourId != 0L
        }
    }

    /**
     * Looks up every chapter ref of the POI and checks whether any of them points to this
     * chapter's opsId.
     */
    private fun Chapter.isChapterOfPoi(poiUniqueId: String): Boolean {
        val poiChapters = poiChapterRepository.getChaptersById(poiUniqueId)
        return poiChapters.any { poiChapter ->
            poiChapter.chapterOpsId == this.opsId
        }
    }
}
