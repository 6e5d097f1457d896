/*
 * Turns the loaded POI list into filter categories for the current product and lets callers toggle
 * and persist them. The init block subscribes to the POI store and replaces the filter result
 * whenever a finished POI list arrives. The toggle methods mutate the current categories in place,
 * and the save methods write each category's state to app settings under a tour id.
 */
package app.poi.selection

import app.filter.FilterRepository
import app.filter.FilterStorage
import app.velvovo.VelvoVo
import app.scheduling.SchedulerFacade
import app.settings2.AppSettings
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.remote.pois.Tour
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import app.di.UserScope
import javax.inject.Inject

@UserScope
class VelvoVoManager @Inject constructor(poiStore: PoiListStore,

                       private val mainCategoryFactory: FilterRepository,
                       private val userProductDto: UserProductDto,
                       private val userSettingsService: AppSettings,
                       private val mainCategorySerializer: FilterStorage,
                       schedulerFacade: SchedulerFacade) {

    /**
     * Starts in a loading state with no categories, so value is never null and the !! reads below
     * depend on that seed.
     */
    private val filterSubject: BehaviorSubject<VelvoVoResult>

    init {
        filterSubject = BehaviorSubject.createDefault(VelvoVoResult(loading = true,
                                                                      mainCategories = emptyList()))

        // Emissions still flagged as loading are dropped, and filter building moves to the io
        // scheduler; each finished list replaces the whole category set, which discards earlier
        // in-place toggles.
        poiStore.observePois()
            .filter { isNotLoading(it) }
            .observeOn(schedulerFacade.ioScheduler())
            .map { filterChapters(it) }
            .subscribeBy { filterSubject.onNext(VelvoVoResult(loading = false, mainCategories = it)) }
    }

    private fun isNotLoading(result: PoisListResult) = !result.loading

    private fun filterChapters(result: PoisListResult): List<VelvoVo> = mainCategoryFactory.buildFilters(result.pois, userProductDto.appProductId)

    fun deselectAll(){
        // Flips the flag on the existing objects without emitting, so subscribers only see the
        // change on their next read or after saveTour re-emits.
        for(mainCategory in filterSubject.value!!.mainCategories){
            mainCategory.enabled = false
        }
    }

    fun selectAll(){
        for(mainCategory in filterSubject.value!!.mainCategories){
            mainCategory.enabled = true
        }
    }

    fun observeFilterResults(): Observable<VelvoVoResult> = filterSubject

    fun saveTour(tour: Tour?): Completable {
        val filterResult = filterSubject.value!!
        // Re-emits the same result object so that observers pick up any in-place changes to
        // enabled flags.
        filterSubject.onNext(filterResult)

        // Nothing is written until the Completable is subscribed; the categories written are the
        // ones held in the result captured here.
        return Completable.fromCallable { saveSelections(filterResult, tour) }
    }

    fun resetAndSaveTour(tour: Tour?): Completable {
        val mainCategories = filterSubject.value!!.mainCategories
        // Clears each category's selections and re-enables it before saving, so the stored state
        // becomes all enabled with no selections.
        mainCategories.forEach {
            it.clearSelections()
            it.enabled = true
        }

        return saveTour(tour)
    }


    private fun saveSelections(filterResult: VelvoVoResult, tour: Tour?) {
        filterResult.mainCategories.forEach {mainCategory ->
            saveCategory(mainCategory, tour)
        }
    }

    private fun saveCategory(category: VelvoVo, tour: Tour?) {
        val key = mainCategorySerializer.buildKey(category)
        // Without a tour, the conditions are stored under tour id 0.
        if (tour == null) {
            userSettingsService.setFilterConditions(userProductDto.appProductId, 0, key, category.iconName)
        } else {
            userSettingsService.setFilterConditions(userProductDto.appProductId, tour.id, key, category.iconName)
        }
    }
}
