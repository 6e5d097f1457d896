/*
 * Backs an account settings screen by loading the user account when it is created and exposing
 * account, loading, newsletter, notification, deletion and sync state as read-only LiveData over
 * private mutable holders. Each action passes one injected use case to a launch helper and turns
 * its result callbacks into posted values. Newsletter and notification status are requested only
 * after the account load succeeds, so they stay unset if it fails. A sync request is ignored while
 * an earlier one is still marked as running.
 */
package app.account.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.AccountLoader
import app.account.AccountProviderCheck
import app.account.NewsletterStatusLoader
import app.account.NewsletterUseCase
import app.account.NotificationStatusLoader
import app.account.ResetAccountSession
import app.common.BaseViewModel
import app.extensions.launchMaybe
import app.extensions.launchMaybeWithParam
import app.extensions.launchSingle
import app.logging.Logger
import app.scheduling.SchedulerFacade
import javax.inject.Inject
import app.subscription2.SyncSubscriptionsUseCase
import app.subscription2.UpdateNotificationSettingUseCase
import com.welrivio.core.data.local.useraccount.UserAccount

class AccountSettingsViewModel @Inject constructor(
    private val getAccountUseCase: AccountLoader,
    private val synchroniseSubscriptionUseCase: SyncSubscriptionsUseCase,
    private val userSubscriptionNotificationChangedUseCase: UpdateNotificationSettingUseCase,
    private val getNewsletterStatusUseCase: NewsletterStatusLoader,
    private val toggleNewsletterUseCase: NewsletterUseCase,
    private val logoutUseCase: ResetAccountSession,
    private val getNotificationStatusUseCase: NotificationStatusLoader,
    private val deleteUserAccountUseCase: AccountProviderCheck,
    schedulerFacade: SchedulerFacade
) : BaseViewModel(schedulerFacade) {

    /**
     * Set to true before the account request and back to false in every callback of loadAccount.
     */
    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> get() = mutableLoading

    private val mutableAccount: MutableLiveData<UserAccount> = MutableLiveData()
    /**
     * Kept private and read through getAccount. It holds null after a failed load.
     */
    private val account: LiveData<UserAccount> = mutableAccount

    private val mutableNewsletterEnabled = MutableLiveData<Boolean>()
    val newsletterEnabled: LiveData<Boolean> get() = mutableNewsletterEnabled

    private val mutableDeleteState: MutableLiveData<DeleteState> = MutableLiveData()
    val deleteState: LiveData<DeleteState> get() = mutableDeleteState

    private val mutableNotificationEnabled: MutableLiveData<Boolean> = MutableLiveData()
    val notificationEnabled: LiveData<Boolean> get() = mutableNotificationEnabled

    private val mutableSyncing = MutableLiveData<Boolean>()
    val syncing: LiveData<Boolean> get() = mutableSyncing

    private val mutableSyncState = MutableLiveData<SyncState>()
    /**
     * Of these states, synchroniseSubscription posts only Synced, SyncFailed and Unsubscribed.
     */
    val syncState: LiveData<SyncState> = mutableSyncState


    /**
     * Loading starts as soon as the view model is constructed.
     */
    init {
        loadAccount()
    }

    private fun loadAccount() {
        mutableLoading.postValue(true)

        // Both failure callbacks clear the account and end loading in the same way. Only success
        // chains the two status requests, so a failed load leaves newsletterEnabled and
        // notificationEnabled without a value.
        launchSingle(
            viewModel = this,
            useCase = getAccountUseCase,
            onSuccess = {
                mutableAccount.postValue(it)
                mutableLoading.postValue(false)
                observeNewsletterStatus()
                observeNotificationStatus()
            },
            onError = {
                mutableAccount.postValue(null)
                mutableLoading.postValue(false)
            },
            onException = {
                mutableAccount.postValue(null)
                mutableLoading.postValue(false)
            })
    }

    /**
     * Failures are ignored, so newsletterEnabled keeps its previous value, which is unset on the
     * first load.
     */
    private fun observeNewsletterStatus() {
        launchSingle(
            viewModel = this,
            useCase = getNewsletterStatusUseCase,
            onSuccess = {
                mutableNewsletterEnabled.postValue(it.hasNewsletter)
            },
            onError = {},
            onException = {})
    }

    private fun observeNotificationStatus() {
        launchSingle(
            viewModel = this,
            useCase = getNotificationStatusUseCase,
            onSuccess = {
                mutableNotificationEnabled.postValue(it.notificationEnabled)
            },
            onError = {},
            onException = {}
        )
    }

    /**
     * No outcome posts to any LiveData, so observers get no logout signal from this view model.
     */
    fun logout() {
        launchMaybe(
            viewModel = this,
            useCase = logoutUseCase,
            onSuccess = {},
            onComplete = {},
            onException = {}
        )
    }

    fun synchroniseSubscription() {

        // The flag is read and written with value, not postValue, so it changes at once on the
        // calling thread. LiveData's setValue requires the main thread. A second call before the
        // first finishes returns here, and every callback below clears the flag again.
        if (mutableSyncing.value == true) return
        mutableSyncing.value = true
        launchMaybe(
            viewModel = this,
            useCase = synchroniseSubscriptionUseCase,
            onSuccess = {
                mutableSyncing.postValue(false)
                mutableSyncState.postValue(SyncState.Synced)
            },
            onComplete = {
                mutableSyncing.postValue(false)
                mutableSyncState.postValue(
                    when (it) {
                        // The when is an expression with no else, so it must cover every
                        // SyncOutcome value. Failed maps to SyncFailed and Skipped maps to
                        // Unsubscribed.
                        SyncSubscriptionsUseCase.SyncOutcome.Failed -> SyncState.SyncFailed
                        SyncSubscriptionsUseCase.SyncOutcome.Skipped -> SyncState.Unsubscribed
                    }
                )
            },
            onException = {
                mutableSyncing.postValue(false)
                mutableSyncState.postValue(SyncState.SyncFailed)
            }
        )
    }


    /**
     * Updates whether a user should receive notifications for their subscription.
     *
     * @param enable Whether notifications should be enabled.
     */
    fun updateNotificationSubscription(enable: Boolean) {
        // The outcome is only logged. notificationEnabled is not updated here, so observers keep
        // the value from the initial status load.
        launchMaybeWithParam(
            viewModel = this,
            useCase = userSubscriptionNotificationChangedUseCase,
            param = UpdateNotificationSettingUseCase.Param(enable),
            onSuccess = { Logger.log("SubNotification", "Notification created") },
            onComplete = { Logger.log("SubNotification", "Notification not created") },
            onException = { Logger.log("SubNotification", "Exception while creating notification") }
        )
    }

    /**
     * newsletterEnabled changes only in the success callback. After a failed request it keeps its
     * previous value, not the requested one.
     */
    fun toggleNewsletter(enable: Boolean) {
        launchMaybeWithParam(
            viewModel = this,
            useCase = toggleNewsletterUseCase,
            param = NewsletterUseCase.Param(enable),
            onSuccess = { mutableNewsletterEnabled.postValue(enable) },
            onComplete = {},
            onException = {}
        )
    }

    /**
     * Success posts InProgress, while both the completion and exception callbacks post Finished,
     * so a failure and a finished deletion look the same to observers.
     */
    fun deleteAccount() {
        launchMaybe(
            viewModel = this,
            useCase = deleteUserAccountUseCase,
            onSuccess = {
                mutableDeleteState.postValue(DeleteState.InProgress)
            },
            onComplete = {
                mutableDeleteState.postValue(DeleteState.Finished)
            },
            onException = {
                mutableDeleteState.postValue(DeleteState.Finished)
            }
        )
    }

    /**
     * This is the only public way to read the account, which is null after a failed load.
     */
    fun getAccount(): LiveData<UserAccount> {
        return account
    }

    /**
     * These values are posted by deleteAccount. They are singleton objects, so observers can match
     * them with when.
     */
    sealed class DeleteState {
        object InProgress : DeleteState()
        object Finished : DeleteState()
    }

    sealed class SyncState {
        object Synced : SyncState()
        object Unsubscribed : SyncState()
        object Subscribed : SyncState()
        object SyncFailed : SyncState()
    }

}
