/*
 * Drives the password-reset email screen. sendRestoreEmail runs the RequestPasswordReset use case
 * through launchMaybeWithParam and reports its progress through three LiveData streams.
 * sendingState blocks overlapping requests and is cleared on every outcome. On success,
 * emailSentState is set and resultState is cleared. On failure, the failure result is published
 * through resultState.
 */
package app.account.restore

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.RequestPasswordReset
import app.common.BaseViewModel
import app.extensions.launchMaybeWithParam
import app.scheduling.SchedulerFacade
import javax.inject.Inject

class RestoreEmailViewModel @Inject constructor(
    private val sendRestoreEmailUseCase: RequestPasswordReset,
    schedulerFacade: SchedulerFacade
) : BaseViewModel(schedulerFacade) {
    private val sendingState = MutableLiveData<Boolean>()
    private val emailSentState = MutableLiveData<Boolean>()
    private val resultState = MutableLiveData<RequestPasswordReset.PasswordResetResult?>()

    fun getResult(): LiveData<RequestPasswordReset.PasswordResetResult?> = resultState
    fun getEmailSent(): LiveData<Boolean> = emailSentState
    fun getSending(): LiveData<Boolean> = sendingState

    fun sendRestoreEmail(email: String) {
        // Ignores repeat taps while a request is in flight; a null or false value lets a new send
        // start.
        if (sendingState.value == true) return
        sendingState.setValue(true)
        launchMaybeWithParam(
            sendRestoreEmailUseCase,
            RequestPasswordReset.PasswordResetParam(email),
            theGood = {
                sendingState.setValue(false)
                emailSentState.setValue(true)
                resultState.setValue(null)
            },
            theBad = {
                sendingState.setValue(false)
                resultState.setValue(it)
            },
            theUnexpected = { sendingState.setValue(false) }
        )
    }
}
