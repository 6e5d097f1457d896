/*
 * Exposes a change-password request to the UI as three LiveData streams: loading, success and the
 * use case's result. changePassword sets loading, then hands the three passwords to
 * ChangePasswordUseCase through launchMaybeWithParam. Each of the three callbacks clears loading
 * again. The getters return read-only views of the same mutable fields.
 */
package changepassword

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.ChangePasswordUseCase
import app.common.BaseViewModel
import app.extensions.launchMaybeWithParam
import app.scheduling.SchedulerFacade
import javax.inject.Inject

class ChangePasswordViewModel @Inject constructor(
    private val changePasswordUseCase: ChangePasswordUseCase,
    schedulerFacade: SchedulerFacade
) : BaseViewModel(schedulerFacade) {


    private val loading = MutableLiveData<Boolean>()
    private val loadingState: LiveData<Boolean>
        get() {
            return loading
        }

    private val success = MutableLiveData<Boolean>()
    private val successState: LiveData<Boolean>
        get() {
            return success
        }

    private val result = MutableLiveData<ChangePasswordUseCase.ChangePasswordResult>()

    private val resultState: LiveData<ChangePasswordUseCase.ChangePasswordResult> = result

    fun changePassword(oldPassword: String,newPassword : String,newPasswordRepeat:String) {

        // A second call while one is in flight is ignored; loading is only reset inside the
        // callbacks, so if none of them runs, every later call is ignored too.
        if (loading.value == true) return

        loading.value = true
        // The first callback marks success and clears result, the second stores the
        // ChangePasswordResult it receives, and the third only clears loading.
        launchMaybeWithParam(changePasswordUseCase,
            ChangePasswordUseCase.ChangePasswordParam(oldPassword, newPassword, newPasswordRepeat),
            {
                loading.value = false
                success.value = true
                // Clearing result keeps an observer from showing a value left from an earlier
                // attempt next to the success flag.
                result.value = null
            },
            {
                loading.value = false
                result.value = it
            },
            {
                loading.value = false
            })
    }

    fun getResultState(): LiveData<ChangePasswordUseCase.ChangePasswordResult> {
        return resultState
    }

    fun getSuccess(): LiveData<Boolean> {
        return successState
    }

    fun getLoading(): LiveData<Boolean> {
        return loadingState
    }
}
