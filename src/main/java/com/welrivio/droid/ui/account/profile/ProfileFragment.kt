/*
 * Shows the signed-in user's account screen and routes its buttons, switches and toolbar menu to
 * the shared AccountSettingsViewModel or to navigation actions. onViewCreated wires the click and
 * toggle listeners, and onActivityCreated injects dependencies and then subscribes to the view
 * model's LiveData, whose values drive the bind and update methods. Actions flow from the user
 * into the view model, and results come back only through those observers, which rewrite views
 * found with requireView(). Account deletion takes two dialogs in a row before deleteAccount is
 * called, and its outcome arrives later through deleteState.
 */
package com.welrivio.droid.ui.account.profile

import app.account.settings.AccountSettingsViewModel
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.welrivio.core.data.local.useraccount.UserAccount
import app.common.ViewModelFragment
import app.common.applyLightBackground
import app.common.buildColoredAlert
import app.extensions.getScreenComponent
import app.extensions.navigateIfFound
import app.extensions.setOnClickAction
import app.extensions.setupMenu
import mmv.mmtravel.R

class ProfileFragment : ViewModelFragment<AccountSettingsViewModel>() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Injection runs first, because every observer below reads viewModel.
        getScreenComponent().inject(this)
        super.onActivityCreated(savedInstanceState)

        // The controller is looked up once and passed to updateProfileLoadingState, so the loading
        // observer does not repeat the lookup.
        val appController = findNavController()

        // Every observer is bound to viewLifecycleOwner, so it stops when the view is destroyed
        // and the handlers' requireView() calls only run while a view exists. onActivityCreated
        // runs after onViewCreated, so the listeners are already in place when the first values
        // arrive.
        viewModel.getAccount().observe(viewLifecycleOwner) { bindUserAccount(it) }
        viewModel.loading.observe(viewLifecycleOwner) { updateProfileLoadingState(appController, it) }
        viewModel.newsletterEnabled.observe(viewLifecycleOwner) { bindNewsletter(it) }
        viewModel.deleteState.observe(viewLifecycleOwner) { onAccountDeletionResult(it) }
        viewModel.notificationEnabled.observe(viewLifecycleOwner) { bindNotificationPremium(it) }

        viewModel.syncing.observe(viewLifecycleOwner) {
            updateSynchronisationState(it)
        }

        viewModel.syncState.observe(viewLifecycleOwner) {
            showSynchronisationResult(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.account_profile_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The menu lambda returns true only for the info item, which marks it as handled; any
        // other item returns false and is left to other handlers.
        requireView().findViewById<Toolbar>(R.id.toolbar).setupMenu(findNavController(), R.menu.account_menu) { item ->
            when (item.itemId) {
                R.id.info -> {
                    findNavController().navigateIfFound(R.id.action_info)
                    true
                }
                else -> false
            }
        }
        requireView().findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.title_account)

        requireView().findViewById<Button>(R.id.changePasswordButton).setOnClickListener { onChangePasswordClick(it) }
        requireView().findViewById<Button>(R.id.signOutButton).setOnClickListener { onSignOutClick(it) }
        requireView().findViewById<Button>(R.id.manageSubscriptionsButton).setOnClickListener { onManageSubscriptionsClick(it) }
        requireView().findViewById<Button>(R.id.promotionCodeButton).setOnClickListener { onPromotionCodeClick(it) }
        // Both switches pass their CompoundButton to the handler, so it can tell a user toggle
        // from a programmatic one.
        requireView().findViewById<SwitchCompat>(R.id.newsletterSwitch).setOnCheckedChangeListener { button, isChecked ->
            onNewsletterToggled(button, isChecked)
        }
        requireView().findViewById<SwitchCompat>(R.id.notificationPremium).setOnCheckedChangeListener { button, isChecked ->
            onNotificationPremiumToggled(button, isChecked)
        }
        requireView().findViewById<Button>(R.id.mapTutorialButton).setOnClickListener { onMapTutorialClick(it) }
        requireView().findViewById<Button>(R.id.useRightsButton).setOnClickListener { onUseRightsClick(it) }
        // Unlike its neighbours, this button uses the setOnClickAction extension rather than
        // setOnClickListener.
        requireView().findViewById<Button>(R.id.deleteUserProfileButton).setOnClickAction { onDeleteAccountClick(it) }
        requireView().findViewById<Button>(R.id.synchronisationButton).setOnClickListener { onSynchronisationClick(it) }
    }

    private fun onChangePasswordClick(view: View) {
        // A click that arrives while the fragment is below STARTED is ignored, so no navigation is
        // attempted then; the other navigation handlers use the same guard.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            findNavController().navigateIfFound(R.id.action_profile_to_changePassword)
        }
    }

    private fun onSignOutClick(view: View) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            // The view model is asked to log out before the screen pops back with navigateUp.
            viewModel.logout()
            findNavController().navigateUp()
        }
    }

    private fun onManageSubscriptionsClick(view: View) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            // A subscription sync is requested before the screen moves to the subscriptions
            // destination.
            viewModel.synchroniseSubscription()
            findNavController().navigateIfFound(R.id.action_profile_to_subscriptionsFragment)
        }
    }

    private fun onPromotionCodeClick(view: View) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            findNavController().navigateIfFound(R.id.action_profile_to_promotioncodeFragment)
        }
    }

    private fun onNewsletterToggled(button: CompoundButton, isChecked: Boolean) {
        // bindNewsletter sets isChecked from the observed value, which also fires this listener.
        // isPressed is true only for a real touch, so the view model is not sent back the value it
        // just published. For example, if the observed value is true, the switch turns on without
        // calling toggleNewsletter.
        if (button.isPressed) {
            viewModel.toggleNewsletter(isChecked)
        }
    }

    private fun onNotificationPremiumToggled(button: CompoundButton, isChecked: Boolean) {
        // The isPressed guard here works as in onNewsletterToggled and stops
        // bindNotificationPremium from echoing back into updateNotificationSubscription.
        if (button.isPressed) {
            viewModel.updateNotificationSubscription(isChecked)
        }
    }

    private fun onMapTutorialClick(view: View) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            findNavController().navigateIfFound(R.id.action_profile_to_tutorialFragment)
        }
    }

    private fun onUseRightsClick(view: View) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            findNavController().navigateIfFound(R.id.action_profile_to_termsofuse)
        }
    }

    private fun onSynchronisationClick(view: View) {
        // No lifecycle guard is needed: this only starts a sync, and progress and results come
        // back through the syncing and syncState observers.
        viewModel.synchroniseSubscription()
    }

    /**
     * This is the second and final confirmation, reached only from onDeleteConfirmed.
     */
    private fun showDeleteAccountDialog() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            val builder = buildColoredAlert(requireContext(),
                R.string.account_delete_account,
                R.string.account_delete_confirmation_dialog_msg
            )
            // One listener serves both buttons, and the which argument tells them apart in
            // onDeleteAccountDialogResult.
            val listener = DialogInterface.OnClickListener { dialog, which ->
                onDeleteAccountDialogResult(dialog, which)
            }
            val str = SpannableString(requireContext().getString(R.string.dialog_positive_answer))
            // The span runs from 0 to the full length, so the whole label takes the error color. A
            // five-character label, for example, is colored over 0..5, and flag 0 sets no special
            // span behaviour.
            str.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.error)),
                0,
                str.length,
                0
            )
            builder.setPositiveButton(str, listener)
            builder.setNegativeButton(getString(R.string.dialog_negative_answer), listener)
            builder.create().applyLightBackground().show()
        }
    }

    private fun onDeleteAccountDialogResult(dialog: DialogInterface, which: Int) {
        // Any which value other than positive or negative does nothing, and this dialog sets no
        // other button.
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                // The result is not handled here; it comes back through the deleteState observer
                // into onAccountDeletionResult.
                viewModel.deleteAccount()
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                dialog.dismiss()
            }
        }
    }

    private fun bindUserAccount(account: UserAccount?) {
        // A null account leaves the previously shown email text unchanged.
        if (account != null) {
            requireView().findViewById<TextView>(R.id.email).text = account.username
        }
    }

    private fun updateSynchronisationState(syncing: Boolean?) {
        when {
            // Null leaves both views as they are.
            syncing == null -> {
            }
            syncing -> {
                // INVISIBLE rather than GONE keeps the button's layout space while the progress
                // bar shows in its place.
                requireView().findViewById<Button>(R.id.synchronisationButton).visibility = View.INVISIBLE
                requireView().findViewById<ProgressBar>(R.id.synchronisationProgress).visibility = View.VISIBLE
            }
            else -> {
                requireView().findViewById<Button>(R.id.synchronisationButton).visibility = View.VISIBLE
                requireView().findViewById<ProgressBar>(R.id.synchronisationProgress).visibility = View.INVISIBLE
            }
        }
    }

    private fun showSynchronisationResult(state: AccountSettingsViewModel.SyncState?) {
        // A null state shows no toast. Otherwise each of the four SyncState values maps to one
        // string resource, and the result is shown as a long toast.
        if (state != null) {
            val message = when (state) {
                AccountSettingsViewModel.SyncState.Synced -> R.string.account_synchronize_success
                AccountSettingsViewModel.SyncState.Subscribed -> R.string.account_synchronize_error_sync
                AccountSettingsViewModel.SyncState.Unsubscribed -> R.string.account_synchronize_error_network
                AccountSettingsViewModel.SyncState.SyncFailed -> R.string.account_synchronize_error_sync
            }
            Toast.makeText(
                requireContext(),
                message,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    private fun updateProfileLoadingState(appController: NavController, loading: Boolean?) {
        // Null leaves the profile and loading layouts as they are.
        if (loading != null) {
            if (loading) {
                requireView().findViewById<View>(R.id.profileLayout).visibility = View.GONE
                requireView().findViewById<View>(R.id.profileLoadingLayout).visibility = View.VISIBLE
            } else {
                // When loading ends with no account value present, the screen leaves through
                // action_logout. In that case the profile layout stays GONE and the loading layout
                // stays visible.
                if (viewModel.getAccount().value == null) {
                    appController.navigateIfFound(R.id.action_logout)
                } else {
                    requireView().findViewById<View>(R.id.profileLayout).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.profileLoadingLayout).visibility = View.GONE
                }
            }
        }
    }

    private fun bindNewsletter(newsletterEnabled: Boolean?) {
        if (newsletterEnabled != null) {
            // Setting isChecked here fires onNewsletterToggled, which ignores the change because
            // the switch is not pressed.
            requireView().findViewById<SwitchCompat>(R.id.newsletterSwitch).isChecked = newsletterEnabled
        }
    }

    private fun bindNotificationPremium(notificationEnabled: Boolean?) {
        if (notificationEnabled != null) {
            // This change reaches onNotificationPremiumToggled, where the isPressed guard stops
            // it.
            requireView().findViewById<SwitchCompat>(R.id.notificationPremium).isChecked = notificationEnabled
        }
    }

    private fun onAccountDeletionResult(state: AccountSettingsViewModel.DeleteState?) {
        // Only the InProgress and Finished states act here; null and any other value do nothing.
        if (state == AccountSettingsViewModel.DeleteState.InProgress) {
            viewModel.logout()
            findNavController().navigateUp()
        } else if (state == AccountSettingsViewModel.DeleteState.Finished) {
            Toast.makeText(
                requireContext(),
                getString(R.string.account_deletion_failed_msg),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * This first dialog uses R.string.account_delete_msg and a plain positive label. A positive
     * answer opens the red-labelled dialog from showDeleteAccountDialog, and only that second
     * dialog calls deleteAccount.
     */
    private fun onDeleteAccountClick(view: View) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            val builder = buildColoredAlert(requireContext(),
                R.string.account_delete_account,
                R.string.account_delete_msg
            )
            // As in showDeleteAccountDialog, one listener handles both buttons by checking which.
            val listener = DialogInterface.OnClickListener { dialog, which ->
                onDeleteConfirmed(dialog, which)
            }
            builder.setPositiveButton(getString(R.string.dialog_positive_answer), listener)
            builder.setNegativeButton(getString(R.string.dialog_negative_answer), listener)
            builder.create().applyLightBackground().show()
        }
    }

    // A positive answer leads to a second, final confirmation dialog.
    private fun onDeleteConfirmed(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                // The second dialog is only shown if the fragment is still at least STARTED,
                // because showDeleteAccountDialog repeats that check.
                showDeleteAccountDialog()
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                dialog.dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
