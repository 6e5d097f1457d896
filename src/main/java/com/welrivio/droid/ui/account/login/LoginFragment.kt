/*
 * Runs the login screen: a tap on the login button clears old field errors and sends the typed
 * email and password to the view model, whose three live data streams then drive the screen. The
 * loading stream switches the button between a progress display and its normal label. The success
 * stream moves on to the profile. The result stream sets an inline field error for validation or
 * debug-mode outcomes, or opens a blocking dialog for provider failures. The toolbar menu and the
 * forgot and signup buttons lead to other destinations, and each navigation goes through
 * navigateIfFound.
 */
package com.welrivio.droid.ui.account.login

import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import app.account.LoginUseCase
import app.common.ViewModelFragment
import app.extensions.getScreenComponent
import app.extensions.navigateIfFound
import app.extensions.setupMenu
import com.google.android.material.textfield.TextInputLayout
import com.welrivio.droid.R
import com.welrivio.droid.ui.views.progressbutton.bindToLifecycle
import com.welrivio.droid.ui.views.progressbutton.prepareProgress
import com.welrivio.droid.ui.views.progressbutton.setButtonLabel
import com.welrivio.droid.ui.views.progressbutton.showProgress
import login.LoginViewModel
import mmv.mmtravel.R as MmvR

class LoginFragment : ViewModelFragment<LoginViewModel>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(MmvR.layout.account_login_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = requireView().findViewById<Toolbar>(com.welrivio.droid.R.id.toolbar)
        // The menu callback returns true only for the info item, which it handles by navigating;
        // any other item returns false and is left unhandled here.
        toolbar.setupMenu(findNavController(), MmvR.menu.account_menu) { item ->
            when {
                item.itemId == MmvR.id.info -> {
                    findNavController().navigateIfFound(MmvR.id.action_info)
                    true
                }

                else -> {
                    false
                }
            }
        }
        requireView().findViewById<Toolbar>(com.welrivio.droid.R.id.toolbar).apply {
            title = getString(MmvR.string.title_account)
        }

        requireView().findViewById<Button>(com.welrivio.droid.R.id.loginButton).setOnClickListener {
            // Both errors are cleared before the fields are read, so a message from an earlier
            // attempt does not stay next to the new input.
            requireView().findViewById<TextInputLayout>(com.welrivio.droid.R.id.emailFieldLayout).error = null
            requireView().findViewById<TextInputLayout>(com.welrivio.droid.R.id.passwordField).error = null
            val email = requireView().findViewById<TextInputLayout>(com.welrivio.droid.R.id.emailFieldLayout)
                .editText?.text.toString()
            val password = requireView().findViewById<TextInputLayout>(com.welrivio.droid.R.id.passwordField)
                .editText?.text.toString()
            viewModel.login(email, password)
        }

        requireView().findViewById<Button>(com.welrivio.droid.R.id.forgotButton).setOnClickListener {
            // Navigation happens only while the fragment is at least STARTED; a tap arriving in
            // any earlier state is dropped.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                findNavController().navigateIfFound(MmvR.id.action_login_to_resetPassword)
            }
        }

        requireView().findViewById<Button>(com.welrivio.droid.R.id.signupButton).setOnClickListener {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                findNavController().navigateIfFound(MmvR.id.action_login_to_registration)
            }

        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Injection runs before the super call and before the observers below use viewModel.
        getScreenComponent().inject(this)
        super.onActivityCreated(savedInstanceState)

        viewModel.loading.observe(viewLifecycleOwner) {
            // A null loading value is ignored. True binds the button to the lifecycle, prepares it
            // and shows progress styled by LoginButtonProgressSetup; false puts back the normal
            // login label.
            if (it != null) {
                if (it) {
                    bindToLifecycle(requireView().findViewById<Button>(R.id.loginButton))
                    requireView().findViewById<Button>(R.id.loginButton).prepareProgress()
                    requireView().findViewById<Button>(R.id.loginButton).showProgress(LoginButtonProgressSetup)
                } else {
                    requireView().findViewById<Button>(R.id.loginButton).setButtonLabel(MmvR.string.account_login_btn)
                }
            }
        }

        viewModel.success.observe(viewLifecycleOwner) {
            // Only a non-null true leads to the profile, and again only while the fragment is at
            // least STARTED.
            if (it != null && it) {
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    findNavController().navigateIfFound(MmvR.id.action_login_to_profile)
                }
            }
        }

        viewModel.result.observe(viewLifecycleOwner) {
            // Validation and debug-mode outcomes appear as inline errors: a missing or malformed
            // email and both debug toggles go on the email field, and a missing password goes on
            // the password field. Provider failures open a dialog instead, and any other result
            // changes nothing. These errors stay until the next login tap clears them.
            when (it) {
                LoginUseCase.LoginResult.UserIdMissing -> {
                    requireView().findViewById<TextInputLayout>(R.id.emailFieldLayout).error =
                        getString(MmvR.string.account_mail_is_empty)
                }

                LoginUseCase.LoginResult.InvalidEmail -> {
                    requireView().findViewById<TextInputLayout>(R.id.emailFieldLayout).error =
                        getString(MmvR.string.account_mail_has_wrong_format)
                }

                LoginUseCase.LoginResult.PasswordMissing -> {
                    requireView().findViewById<TextInputLayout>(R.id.passwordField).error =
                        getString(MmvR.string.account_password_is_empty)
                }

                LoginUseCase.LoginResult.DebugEnabled -> {
                    requireView().findViewById<TextInputLayout>(R.id.emailFieldLayout).error =
                        getString(MmvR.string.account_login_debug_mode_enabled)
                }

                LoginUseCase.LoginResult.DebugDisabled -> {
                    requireView().findViewById<TextInputLayout>(R.id.emailFieldLayout).error =
                        getString(MmvR.string.account_login_debug_mode_disabled)
                }

                LoginUseCase.LoginResult.ProviderFailed -> {
                    showMessageDialog(MmvR.string.account_login_username_or_pw_false_error)
                }

                LoginUseCase.LoginResult.ProviderNotReady -> {
                    showMessageDialog(MmvR.string.account_network_error)
                }

                else -> Unit
            }
        }
    }

    /**
     * Shows a modal message with an OK button; because setCancelable is false, back presses and
     * outside taps do not close it, so OK is the only way to dismiss it.
     */
    private fun showMessageDialog(messageRes: Int) {
        val builder = AlertDialog.Builder(requireContext())

        val message = SpannableString(resources.getString(messageRes))
        // Colors the whole text black, from index 0 to its length, with no span flags.
        message.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), MmvR.color.black)),
            0,
            message.length,
            0
        )

        builder.setMessage(message)

        builder.setCancelable(false)
        builder.setPositiveButton(getString(MmvR.string.ok)) { dialogInterface, _ ->
            dialogInterface.dismiss() // Dialog schließen
        }

        val dialog = builder.create()

        dialog.show()

        // The window background and the message gravity are changed after show(), since the
        // dialog's window content, including the android.R.id.message view, is set up when it is
        // shown; the ?. calls skip either step if its target is null.
        dialog.window?.setBackgroundDrawableResource(android.R.color.background_light)

        val messageTextView = dialog.findViewById<TextView>(android.R.id.message)
        messageTextView?.gravity = Gravity.CENTER

    }
}
