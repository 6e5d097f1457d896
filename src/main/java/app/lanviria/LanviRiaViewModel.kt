/*
 * Backs a note editor whose target is a POI, a tour waypoint or a tour chapter. Loader methods
 * fill LiveData fields from use cases or from stream snapshots, and saveNote later reads those
 * fields to decide which update payloads to send. A target must be loaded before saving, since
 * saveNote does nothing for targets whose fields are still empty.
 */
package app.lanviria

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.BaseViewModel
import app.extensions.launchMaybeWithParam
import app.extensions.launchSingleWithParam
import app.map.clusters.TourGraphic
import app.notes.NoteChangeUseCase
import app.notes.NoteListSource
import app.notes.NotePayload
import app.notes.PoiDetailUseCase
import app.notes.TourWaypointUseCase
import app.notes.UpdatePoiNotePayload
import app.notes.UpdateLanviRiaPayload
import app.notes.UpdateWaypointNotePayload
import app.poi.selection.PoiListStore
import app.reports.MapTourSource
import app.scheduling.SchedulerFacade
import com.welrivio.core.data.local.notes.Note
import com.welrivio.core.data.remote.pois.Poi
import com.welrivio.core.data.remote.pois.Tour
import com.welrivio.core.data.remote.pois.Waypoint
import javax.inject.Inject

class LanviRiaViewModel @Inject constructor(
    private val poiNoteStore: NoteListSource,
    private val poiStore: PoiListStore,
    private val tourService: MapTourSource,
    private val getWaypointNoteUseCase: TourWaypointUseCase,
    private val getPoiNoteUseCase: PoiDetailUseCase,
    private val updateNoteUseCase: NoteChangeUseCase,

    schedulerFacade: SchedulerFacade
) : BaseViewModel(schedulerFacade) {

    /**
     * Set only by loadWaypointNote; a waypoint note is saved only when both this and waypointLive
     * hold values.
     */
    private var tour: Tour? = null

    private val chapterLive: MutableLiveData<TourGraphic> = MutableLiveData()
    private val poiLive: MutableLiveData<Poi> = MutableLiveData()
    private val waypointLive: MutableLiveData<Waypoint> = MutableLiveData()
    private val noteLive: MutableLiveData<Note> = MutableLiveData()

    val note: LiveData<Note>
        get() = noteLive

    val chapter: LiveData<TourGraphic>
        get() = chapterLive

    val poi: LiveData<Poi>
        get() = poiLive

    val waypoint: LiveData<Waypoint>
        get() = waypointLive

    /**
     * Success, completion and error callbacks are all empty, so the outcome of an update is not
     * reported back.
     */
    private fun executeUpdate(notePayload: NotePayload) {
        launchMaybeWithParam(updateNoteUseCase, NoteChangeUseCase.Param(notePayload), {}, {}, {})
    }

    fun loadPoiNote(poiUniqueId: String) {
        launchSingleWithParam(getPoiNoteUseCase, PoiDetailUseCase.Param(poiUniqueId), {
            poiLive.value = it.poi
            noteLive.value = it.note
        }, {}, {})
        // Keeps following the POI stream after the one-shot load, so a later list holding the same
        // uniqueId refreshes poiLive; a list without it leaves the value unchanged.
        subscribeToObservable(poiStore.observePois(), onNext = { poiSelectCollectionResult ->
            poiSelectCollectionResult.pois.find { it.uniqueId == poiUniqueId }?.let {
                poiLive.value = it
            }
        })
    }

    fun loadWaypointNote(tourId: Long, waypointId: Long) {
        launchSingleWithParam(
            getWaypointNoteUseCase,
            TourWaypointUseCase.Param(tourId, waypointId),
            {
                waypointLive.value = it.waypoint
                tour = it.tour
                noteLive.value = it.note
            },
            {},
            {}
        )
    }

    /**
     * Each target is checked on its own, so if poi and chapter are both set, two updates with the
     * same text are sent.
     */
    fun saveNote(noteText: String) {
        poi.value?.let {
            executeUpdate(UpdatePoiNotePayload(it, noteText))
        }
        chapter.value?.let {
            executeUpdate(UpdateLanviRiaPayload(it.tour, noteText))
        }
        waypointLive.value?.let {
            tour?.let { tour ->
                executeUpdate(UpdateWaypointNotePayload(tour, it, noteText))
            }
        }
    }

    fun selectTourChapter(tourChapterOpsId: String) {
        // firstOrError takes only the current tour list, ignoring later emissions; with no match,
        // chapterLive keeps its old value.
        subscribeToSingle(tourService.observeMapTours().firstOrError(), {
            it.find { it.tour.chapterOpsId == tourChapterOpsId }
                ?.let { tourGraphic ->
                    chapterLive.value = tourGraphic
                }
        })
    }

    /**
     * Sets only noteLive, so saveNote writes a chapter note only if selectTourChapter has also
     * filled chapter.
     */
    fun selectLanviRia(tourChapterOpsId: String) {
        subscribeToSingle(
            poiNoteStore.tourNotes().firstOrError(),
            { it.find { it.uniqueId == tourChapterOpsId }?.let { note -> noteLive.value = note } })
    }

    /**
     * Clearing goes through the same save paths with empty text.
     */
    fun clearNote() = saveNote("")
}
