/*
 * Holds login screen state as LiveData and runs LoginUseCase through launchMaybeWithParam. login
 * marks the screen as loading and sends the credentials as a LoginParam. The callbacks, delivered
 * on the ui scheduler, clear loading and set success and result. Only the private mutable fields
 * are written; views observe the read-only upcasts.
 */
package login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.LoginUseCase
import app.account.LoginUseCase.LoginResult
import app.common.BaseViewModel
import app.core.EventBus
import app.extensions.launchMaybeWithParam
import app.scheduling.SchedulerFacade
import javax.inject.Inject

class LoginViewModel @Inject constructor(
        private val loginUseCase: LoginUseCase,
        private val eventBus: EventBus,
        schedulerFacade: SchedulerFacade) : BaseViewModel(schedulerFacade) {

    private val loadingState = MutableLiveData<Boolean>()
    /**
     * The upcast exposes the state to observers without letting them write to it.
     */
    val loading = loadingState as LiveData<Boolean>

    private val successState = MutableLiveData<Boolean>()
    val success = successState as LiveData<Boolean>

    private val resultState = MutableLiveData<LoginResult?>()
    val result = resultState as LiveData<LoginResult?>

    fun login(userId: String, password: String) {
        // Repeated calls are ignored while a request is still running.
        if (loadingState.value == true) return

        loadingState.value = true

        // Completion without a value means the login succeeded, so any earlier LoginResult is
        // cleared.
        launchMaybeWithParam(loginUseCase, LoginUseCase.LoginParam(userId, password), {
            loadingState.value = false
            successState.value = true
            resultState.value = null
        }, {
            // The LoginResult that the Maybe emits is kept for the view to show.
            loadingState.value = false
            successState.value = false
            resultState.value = it
        }, {
            // A thrown error leaves resultState untouched, so a LoginResult from an earlier
            // attempt stays visible.
            loadingState.value = false
            successState.value = false
        })

    }
}
