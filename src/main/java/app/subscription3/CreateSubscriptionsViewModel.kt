/*
 * Holds success and failure LiveData for the screen that creates subscriptions, and records in
 * shared preferences that this step has been done.
 */
package app.subscription3

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.BaseViewModel
import app.scheduling.SchedulerFacade
import app.subscription2.RenewSubscriptionsUseCase

class CreateSubscriptionsViewModel(
    private val createSubscriptionsForAllProductsUseCase: RenewSubscriptionsUseCase,
    schedulerFacade: SchedulerFacade,
    private val context: Context
) : BaseViewModel(schedulerFacade) {

    private val successData = MutableLiveData<Boolean>()
    private val failureData = MutableLiveData<Boolean>()

    val success: LiveData<Boolean>
        get() = successData
    val failure : LiveData<Boolean>
        get() = failureData

    /**
     * Must be set before mark is called, because it is the key that gets written.
     */
    var preferenceKey: String? = null

    fun mark(){
        // Writes true under preferenceKey in the private preferences file "_". apply saves in the
        // background without waiting.
        context.getSharedPreferences("_", android.content.Context.MODE_PRIVATE)
            .edit().putBoolean(preferenceKey, true).apply()
    }
}
