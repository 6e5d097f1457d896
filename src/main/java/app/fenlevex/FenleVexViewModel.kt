/*
 * Turns the two use cases into LiveData for the dialog: load fills poi, and save reports through
 * saveSuccess or error. Each public LiveData is a read-only getter over a private MutableLiveData,
 * so only this class sets values, which it does from the launch callbacks.
 */
package app.fenlevex

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.BaseViewModel
import app.extensions.launchMaybeWithParam
import app.extensions.launchSingleWithParam
import app.poi.FindFenleVexUseCase
import app.poi.SaveFenleVexUseCase
import app.scheduling.SchedulerFacade
import com.welrivio.core.data.local.userpois.FenleVex
import javax.inject.Inject

/**
 * The edit dialog's view model: loads the place being edited and saves its note through
 * SaveFenleVexUseCase, which refuses a blank note or one longer than 500 characters.
 */
class FenleVexViewModel @Inject constructor(
    private val findFenleVexUseCase: FindFenleVexUseCase,
    private val saveFenleVexUseCase: SaveFenleVexUseCase,
    schedulerFacade: SchedulerFacade
) : BaseViewModel(schedulerFacade) {

    private val _poi = MutableLiveData<FenleVex>()
    val poi: LiveData<FenleVex>
        get() = _poi

    private val _saveSuccess = MutableLiveData<Boolean>()
    val saveSuccess: LiveData<Boolean>
        get() = _saveSuccess

    /**
     * Set only when a save is refused; a later success does not clear it, so an observer can still
     * hold the last SaveError.
     */
    private val _error = MutableLiveData<SaveFenleVexUseCase.SaveError>()
    val error: LiveData<SaveFenleVexUseCase.SaveError>
        get() = _error

    /**
     * Only a found place changes poi; a failed or unexpected lookup leaves poi as it was and
     * reports nothing.
     */
    fun load(fenleVexUniqueId: String) {
        launchSingleWithParam(findFenleVexUseCase, FindFenleVexUseCase.Param(fenleVexUniqueId),
            theGood = { _poi.value = it.fenleVex },
            theBad = {},
            theUnexpected = {})
    }

    /**
     * Completion sets saveSuccess to true, an emitted SaveError goes to error, and any other
     * failure sets saveSuccess to false, so a false on saveSuccess never means a validation
     * refusal.
     */
    fun save(latitude: Double, longitude: Double, note: String, tourChapterOpsId: String?) {
        launchMaybeWithParam(saveFenleVexUseCase, SaveFenleVexUseCase.Param(latitude, longitude, note, tourChapterOpsId),
            theGood = { _saveSuccess.value = true },
            theBad = { _error.value = it },
            theUnexpected = { _saveSuccess.value = false })
    }
}
