package accountsignup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.RegistrationUseCase
import app.account.RegistrationUseCase.RegistrationResult
import app.common.BaseViewModel
import app.extensions.launchMaybeWithParam
import app.scheduling.SchedulerFacade
import javax.inject.Inject

/**
 * Drives the sign-up screen: the request in flight, the last registration result and the success.
 */
class SignUpViewModel @Inject constructor(
        private val registrationUseCase: RegistrationUseCase,
        schedulerFacade: SchedulerFacade) : BaseViewModel(schedulerFacade) {

    private val loadingState = MutableLiveData<Boolean>()
    val noOpUpdate = loadingState as LiveData<Boolean>

    private val resultState = MutableLiveData<RegistrationResult?>()
    val signUpState = resultState as LiveData<RegistrationResult?>

    private val successState = MutableLiveData<Boolean>()
    val signUpSuccess = successState as LiveData<Boolean>

    fun signUp(username: String, password: String, passwordConfirm: String) {
        // One registration at a time.
        if (loadingState.value == true) return

        loadingState.value = true

        // Completing with no value is success; an emitted RegistrationResult is the failure.
        launchMaybeWithParam(registrationUseCase, RegistrationUseCase.Param(username, password, passwordConfirm), {
            loadingState.value = false
            resultState.value = null
            successState.value = true
        }, {
            loadingState.value = false
            successState.value = false
            resultState.value = it
        }, {
            loadingState.value = false
            successState.value = false
        })
    }
}
