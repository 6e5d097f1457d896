package app.subscription3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.AccountLoader
import app.common.BaseViewModel
import app.extensions.launchSingle
import app.scheduling.SchedulerFacade
import app.subscription2.UserSubscriptionManager
import com.welrivio.core.application.subscription.UserSubscriptionDto
import com.welrivio.core.data.local.useraccount.UserAccount

/**
 * Exposes the user's active subscriptions, the account and a loading flag as LiveData. The
 * constructor subscribes to the subscription stream and starts the account load immediately.
 */
class AccountSubscriptionViewModel (
    subscriptionStore: UserSubscriptionManager,
    private val getAccountUseCase: AccountLoader,
    schedulerFacade: SchedulerFacade
) : BaseViewModel(schedulerFacade){

    private val subscriptionsData = MutableLiveData<List<UserSubscriptionDto>>()

    val subscriptions:LiveData<List<UserSubscriptionDto>>
        get() = subscriptionsData

    private val loadingData = MutableLiveData<Boolean>()

    val loading:LiveData<Boolean> = loadingData

    private val accountData = MutableLiveData<UserAccount>();

    val account:LiveData<UserAccount> = accountData

    init {
        subscribeToFlowable(subscriptionStore.observeActiveSubscriptions()){
            // Only the first emission is stored; later emissions are ignored once a value is set,
            // so the list does not change while the screen is shown.
            if (subscriptionsData.value == null){
                subscriptionsData.value = it
            }
        }

        loadAccount()
    }

    private fun loadAccount(){
        // Loading is set to true before the load is launched, and each of the three callbacks sets
        // it back to false, so the flag clears whichever callback runs. If the second or third
        // callback runs, the account is set to null.
        loadingData.value = true
        launchSingle(this, getAccountUseCase, {
            accountData.value = it
            loadingData.value = false
        }, {
            accountData.value = null
            loadingData.value = false
        }, {
            accountData.value = null
            loadingData.value = false
        })
    }

}
