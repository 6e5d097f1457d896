/*
 * Holds the user's POI list as a replayable stream and offers helpers that resolve POIs through
 * chapters. The load methods read from the POI and chapter sources and push a non-loading result
 * into one shared subject. Any number of observers read that subject through observePois.
 * Chapter-driven loads share one serial slot, so starting a new one cancels the previous one.
 */
package app.poi.selection

import app.poi.source.ChapterSource
import app.poi.source.PoiSource
import app.scheduling.SchedulerFacade
import com.welrivio.core.data.remote.pois.Poi
import com.welrivio.core.data.remote.pois.PoiChapter
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.SerialDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import app.di.UserScope
import javax.inject.Inject

@UserScope
class PoiListStore @Inject constructor(private val poiRepo: PoiSource, private val poiChapterRepository: ChapterSource, private val schedulerFacade: SchedulerFacade) {

    /**
     * Seeded with a loading state so that subscribers, VelvoVoManager among them, get a value at
     * once and can skip it until real data arrives.
     */
    private val poisSubject = BehaviorSubject.createDefault<PoisListResult>(PoisListResult(loading = true, pois = emptyList()))

    /**
     * Setting a new subscription disposes the one it replaces, so only the most recently requested
     * tour chapter keeps feeding poisSubject.
     */
    private val chapterSubscription = SerialDisposable()

    private fun fetchAllPois(): List<Poi> = poiRepo.getPois()

    private fun toPoiUniqueIds(chapters: List<PoiChapter>): List<String> = chapters.map { it.poiUniqueId }

    private fun filterPoisByIds(poiUniqueIds: List<String>): List<Poi> {
        // Re-reads the full POI list on every call, so each chapter emission filters the current
        // source contents; the result keeps the source's POI order.
        return poiRepo.getPois().filter { poiUniqueIds.contains(it.uniqueId) }
    }

    /**
     * Produces the same POI ids as toPoiUniqueIds; it is used only by the extra-POI variant.
     */
    private fun toChapterUniqueIds(chapters: List<PoiChapter>): List<String> = chapters.map { it.poiUniqueId }

    private fun filterPoisByIdsOrExtra(poiUniqueIds: List<String>, additionalPoid: String): List<Poi> {
        return poiRepo.getPois().filter { poiUniqueIds.contains(it.uniqueId) || it.uniqueId == additionalPoid }
    }

    /**
     * Asynchronously reads all POIs and broadcasts the result to the subscribers of the
     * poiStore observable.
     */
    fun loadAllPois() {
        // This subscription is not stored, so neither chapterSubscription nor a later load cancels
        // it, and its result can arrive after a chapter-driven one.
        Flowable.fromCallable { fetchAllPois() }
            .subscribeOn(schedulerFacade.ioScheduler())
            .subscribeBy { poisSubject.onNext(PoisListResult(loading = false, pois = it)) }
    }

    fun loadPoisForTourChapter(tourChapterOpsId: String) {
        // Each new chapter list from the source emits a fresh result, so the subject follows
        // chapter changes until another chapter load replaces this one.
        chapterSubscription.set(observePoisForTourChapter(tourChapterOpsId)
            .subscribeOn(schedulerFacade.mainScheduler())
            .subscribeBy { poisSubject.onNext(PoisListResult(loading = false, pois = it)) })
    }

    fun loadPoisForTourChapterWithExtra(tourChapterOpsId: String, additionalPoid: String) {
        chapterSubscription.set(observePoisForTourChapterWithExtra(tourChapterOpsId, additionalPoid)
            .subscribeOn(schedulerFacade.mainScheduler())
            .subscribeBy { poisSubject.onNext(PoisListResult(loading = false, pois = it)) })
    }

    fun getChaptersForPoi(poi: Poi): Flowable<List<PoiChapter>> {
        return poiChapterRepository.loadChapters(poi)
    }


    fun getPoisForTourChapter(tourChapterOpsId: String): List<Poi> {
        // Runs synchronously on the caller's thread.
        val poiUniqueIds = toPoiUniqueIds(poiChapterRepository.getChapterList(tourChapterOpsId))
        val list = ArrayList<Poi>()
        // The output follows chapter order rather than POI order, and a POI listed in two chapters
        // is added twice; each id rescans the whole POI list.
        for(poiUniqueId in poiUniqueIds) {
            val collection = poiRepo.getPois().filter { it.uniqueId == poiUniqueId }
            list.addAll(collection)
        }
        return list
    }

    fun observePoisForTourChapter(tourChapterOpsId: String): Flowable<List<Poi>> {
        return poiChapterRepository.observeChapters(tourChapterOpsId)
            .map { toPoiUniqueIds(it) }
            .map { filterPoisByIds(it) }
    }

    /**
     * Example: chapters point to POIs p1 and p2, and the extra id is p3, so p1, p2 and p3 pass the
     * filter; if p3 is already in the chapter, it still appears only once.
     */
    fun observePoisForTourChapterWithExtra(tourChapterOpsId: String, additionalPoid: String): Flowable<List<Poi>> {
        return poiChapterRepository.observeChapters(tourChapterOpsId)
            .map { toChapterUniqueIds((it)) }
            .map { filterPoisByIdsOrExtra(it, additionalPoid) }
    }

    /**
     * Returns an observable that emits the latest POI list result, starting with a loading state.
     */
    fun observePois(): Observable<PoisListResult> = poisSubject
}
