/*
 * Turns filter results into POI items for the map, then into cluster trees, through two chained
 * PublishSubjects. Each filter result becomes a MapPoisResult on mapPoisSubject. A loading result
 * becomes a filtered, empty result. A finished result becomes POI items matched against the user's
 * favorites and notes. The init block also subscribes to that same stream and turns each result
 * into a SuperClusterResult. A filtered result gives a hidden, tree-less result; any other result
 * gives a ClusterTree built over all items. Because these are PublishSubjects, observers only
 * receive results emitted after they subscribe.
 */
package app.map

import android.app.Application
import app.favorites.PoiFavoriteRepository
import app.map.clusters.ClusterSymbolFactory
import app.map.clusters.PoiItem
import app.notes.NoteListSource
import app.poi.selection.VelvoVoManager
import app.poi.selection.VelvoVoResult
import app.velvovo.VelvoVo
import app.scheduling.SchedulerFacade
import clustering.ClusterTree
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.favorites.PoiFavorite
import com.welrivio.core.data.local.notes.Note
import com.welrivio.core.data.remote.pois.Poi
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class MapPoiViewModel @Inject constructor(private val notesService: NoteListSource,
                      private val application: Application,
                      private val userProductDto: UserProductDto,
                      private val poiFavoriteRepo: PoiFavoriteRepository,
                      schedulerFacade: SchedulerFacade,
                      velvoVoStore: VelvoVoManager) {

    /**
     * Declared before init so the subject exists when init emits into it and when the mapPois
     * getter returns it.
     */
    private val superClusterSubject: PublishSubject<SuperClusterResult> = PublishSubject.create()
    private val mapPoisSubject: PublishSubject<MapPoisResult> = PublishSubject.create()

    init {
        // subscribeOn only chooses where the subscription starts. The onNext bodies run on
        // whichever thread emits.
        val applyFiltersToMapPois: Observable<VelvoVoResult> = velvoVoStore
                .observeFilterResults()
                .subscribeOn(schedulerFacade.io)

        applyFiltersToMapPois.subscribeBy(onNext = { filterResult ->
            if (filterResult.isLoading) {
                // The loading state is signalled with filtered = true, so the cluster subscriber
                // below turns it into a hidden result.
                mapPoisSubject.onNext(MapPoisResult(
                        true,
                        emptyList()))
            } else {
                val result = filterResult.mainCategories.buildMapPoisResult()
                mapPoisSubject.onNext(result)
            }
        })

        val propagateClusters = mapPois
                .subscribeOn(schedulerFacade.io)

        // Subscribes to this class's own mapPois stream, so every MapPoisResult emitted above also
        // drives clustering.
        propagateClusters.subscribeBy(onNext = {
            if (it.isFiltered()) {
                superClusterSubject.onNext(
                        SuperClusterResult(
                                true,
                                null
                        ))
            } else {
                // A new tree is built for each unfiltered result, over every item in the list.
                val clusters = ClusterTree(
                        ClusterSymbolFactory(application),
                        it.getMapPois()
                )

                superClusterSubject.onNext(
                        SuperClusterResult(
                                false,
                                clusters
                        ))
            }
        })
    }

    /**
     * Flattens the categories' filteredPois in category order, keeping duplicates. blockingFirst
     * waits for the first emission of both the favorites and the notes streams, so the emitting
     * thread is blocked until both arrive.
     */
    private fun List<VelvoVo>.buildMapPoisResult(): MapPoisResult {
        val poiList = mutableListOf<Poi>()
        for (type in this) {
            poiList += type.filteredPois
        }

        val favorites: List<PoiFavorite> = poiFavoriteRepo
                .observeFavorites(userProductDto.appContentId)
                .blockingFirst()

        val notes: List<Note> = notesService
                .poiNotes()
                .blockingFirst()

        val newPois = ArrayList<PoiItem>(poiList.size)
        for (poi in poiList) {

            // Both lookups are linear scans per POI. For example, 500 POIs against 40 favorites
            // costs up to 20,000 comparisons. Matching is by uniqueId, and the first match wins.
            val favorite: PoiFavorite? = favorites.find {
                it.poiUniqueId == poi.uniqueId
            }

            val note: Note? = notes.find {
                it.uniqueId == poi.uniqueId
            }

            val poiItem = PoiItem(application, poi)
            poiItem.selected = favorite != null
            poiItem.favorite = note != null
            newPois.add(poiItem)
        }

        return MapPoisResult(
                filtered = false,
                mapPois = newPois
        )
    }

    fun getSuperClusterObservable(): Observable<SuperClusterResult> {
        return superClusterSubject
    }

    val mapPois: Observable<MapPoisResult>
        get() = mapPoisSubject
}
