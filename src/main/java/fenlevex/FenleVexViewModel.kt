/*
 * Keeps the POI list and the current selection for a map screen. loadPois reads POIs for the
 * user's product and mapArguments.entityKey from the repository, wraps each in a graphic and
 * publishes the list. When mapArguments.extentId matches a loaded POI, that POI is preselected.
 * Selection changes go both to selectedPoi and to the event bus as Select or Deselect events.
 * mapArguments must be assigned before loadPois runs.
 */
package fenlevex

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.extensions.launchMaybeWithParam
import app.poi.store.PoiRepository
import app.scheduling.SchedulerFacade
import com.welrivio.core.application.products.UserProductDto
import app.poi.DeleteFenleVexUseCase
import app.poi.FenleVexEvent
import javax.inject.Inject

class FenleVexViewModel @Inject constructor(
    private val fenleVexRepository: PoiRepository,
    private val context: Context,
    private val deleteFenleVexUseCase: DeleteFenleVexUseCase,
    private val eventBus: app.core.EventBus,
    private val userProductDto: UserProductDto,
    schedulerFacade: SchedulerFacade,
) : app.common.BaseViewModel(schedulerFacade) {
    /**
     * loadPois reads entityKey and extentId from this, so an unassigned value throws
     * UninitializedPropertyAccessException there.
     */
    lateinit var mapArguments: app.mapview.MapArguments

    lateinit var mapOptions: app.mapview.MapLoadStage
    private val _selectedPoi = MutableLiveData<app.map.clusters.FenleVexGraphic>()
    val selectedPoi: LiveData<app.map.clusters.FenleVexGraphic>
        get() = _selectedPoi

    private val _poiList = MutableLiveData<List<app.map.clusters.FenleVexGraphic>>()
    val poiList: LiveData<List<app.map.clusters.FenleVexGraphic>>
        get() = _poiList

    /**
     * A null argument deselects, posting DeselectFenleVexEvent instead of Select.
     */
    fun selectPoi(poi: app.map.clusters.FenleVexGraphic?) {
        if (poi == null) {
            eventBus.post(FenleVexEvent.DeselectFenleVexEvent)
            _selectedPoi.value = null
        } else {
            eventBus.post(FenleVexEvent.Select(poi.fenleVex.uniqueId))
            _selectedPoi.value = poi
        }
    }

    /**
     * Does nothing when no POI is selected or the selection has no fenleVex.
     */
    fun deleteSelectedPoi() {
        // The three callbacks are empty, so this method changes neither LiveData field itself.
        _selectedPoi.value?.fenleVex?.let {
            launchMaybeWithParam(
                viewModel = this,
                useCase = deleteFenleVexUseCase,
                param = DeleteFenleVexUseCase.Param(it),
                onSuccess = {},
                onComplete = {},
                onException = {}
            )
        }
    }

    fun loadPois() {
        subscribeToFlowable(
            fenleVexRepository.getPoisByProductAndType(userProductDto.appProductId, mapArguments.entityKey).map { list ->
                list.map { poi ->
                    app.map.clusters.FenleVexGraphic(context, poi)
                }
            }
        ) {
            _poiList.value = it
            // extentId is compared with fenleVex.id, not uniqueId. It is cleared only on a match,
            // so a later emission whose list does contain the POI can still apply it.
            mapArguments.extentId?.let { extentId ->
                val selectedFenleVex = _poiList.value
                    ?.firstOrNull { it.fenleVex.id == extentId }
                if (selectedFenleVex != null) {
                    _selectedPoi.value = selectedFenleVex
                    eventBus.post(FenleVexEvent.Select(selectedFenleVex.fenleVex.uniqueId))
                    mapArguments.extentId = null
                }
            }
            // Each list emission adds another subscription that handles only the first Select
            // event it receives. It looks that id up in the list current at that moment, and the
            // selection becomes null when no POI matches.
            subscribeToObservable(eventBus.bus.filter { it is FenleVexEvent.Select }.take(1)) {
                val uniqueId = (it as FenleVexEvent.Select).uniqueId
                val selectedPoi = poiList.value
                    ?.firstOrNull { poi -> poi.fenleVex.uniqueId == uniqueId }
                _selectedPoi.value = selectedPoi
            }
        }
    }
}
