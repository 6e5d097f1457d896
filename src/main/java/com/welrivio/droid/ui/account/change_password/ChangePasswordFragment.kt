/*
 * Lets the user change their password: a tap on the button reads the three password fields and
 * hands them to the view model, and the view model's live data then drives the screen. Each result
 * value first clears all three field errors and then sets at most one, either as an inline error
 * on the field it concerns or as a toast. A separate success flag shows a confirmation toast and
 * leaves the screen. The observers are tied to the view lifecycle, so they stop when the view is
 * destroyed.
 */
package com.welrivio.droid.ui.account.change_password

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import app.account.ChangePasswordUseCase
import app.common.ViewModelFragment
import app.extensions.getScreenComponent
import changepassword.ChangePasswordViewModel
import com.google.android.material.textfield.TextInputLayout
import com.welrivio.droid.R
import mmv.mmtravel.R as MmvR

class ChangePasswordFragment : ViewModelFragment<ChangePasswordViewModel>(MmvR.layout.account_change_password_fragment) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fields are read when the button is tapped, not cached, so the view model gets the
        // text as it is at that moment; validation is left to the view model, which reports back
        // through the result state.
        requireView().findViewById<Button>(R.id.changePasswordButton).setOnClickListener {
            val oldPassword = requireView().findViewById<TextInputLayout>(R.id.oldPassword).editText?.text.toString()
            val newPassword = requireView().findViewById<TextInputLayout>(R.id.newPassword).editText?.text.toString()
            val newPasswordRepeat = requireView().findViewById<TextInputLayout>(R.id.newPasswordRepeat).editText?.text.toString()
            viewModel.changePassword(oldPassword = oldPassword, newPassword = newPassword, newPasswordRepeat = newPasswordRepeat)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Injection runs before the super call and before any use of viewModel in this method.
        getScreenComponent().inject(this)
        super.onActivityCreated(savedInstanceState)
        // Connects the toolbar's up button to the nav controller; the fixed title is assigned
        // right after this call.
        requireView().findViewById<Toolbar>(R.id.toolbar).setupWithNavController(findNavController())
        requireView().findViewById<Toolbar>(R.id.toolbar).apply {
            title =
                getString(MmvR.string.title_account_change_password)
        }
        viewModel.getLoading().observe(viewLifecycleOwner) {
            // no loading indicator on this screen
        }

        viewModel.getResultState().observe(viewLifecycleOwner) {
            // Errors are wiped before each result so that only the latest outcome shows: after
            // PasswordsMismatch and then PasswordTooShort, the repeat field loses its error and
            // only the new password field carries one.
            clearErrors()
            when (it) {
                ChangePasswordUseCase.ChangePasswordResult.OldPasswordMissing -> {
                    requireView().findViewById<TextInputLayout>(R.id.oldPassword).error =
                        getString(MmvR.string.account_password_is_empty)
                }
                ChangePasswordUseCase.ChangePasswordResult.NewPasswordMissing -> {
                    requireView().findViewById<TextInputLayout>(R.id.newPassword).error =
                        getString(MmvR.string.account_password_is_empty)
                }
                ChangePasswordUseCase.ChangePasswordResult.RepeatPasswordMissing -> {
                    requireView().findViewById<TextInputLayout>(R.id.newPasswordRepeat).error =
                        getString(MmvR.string.account_password_is_empty)
                }
                // A mismatch is reported on the repeat field, while a too-short password is
                // reported on the new password field.
                ChangePasswordUseCase.ChangePasswordResult.PasswordsMismatch -> {
                    requireView().findViewById<TextInputLayout>(R.id.newPasswordRepeat).error =
                        getString(MmvR.string.password_error_notmatching)
                }
                ChangePasswordUseCase.ChangePasswordResult.PasswordTooShort -> {
                    requireView().findViewById<TextInputLayout>(R.id.newPassword).error =
                        getString(MmvR.string.password_error_short)
                }
                ChangePasswordUseCase.ChangePasswordResult.WrongPassword -> {
                    requireView().findViewById<TextInputLayout>(R.id.oldPassword).error =
                        getString(MmvR.string.account_change_password_error_wrong_oldpw)
                }
                ChangePasswordUseCase.ChangePasswordResult.Success -> {
                    Toast.makeText(context, getString(MmvR.string.password_error_other), Toast.LENGTH_LONG).show()
                }
                // An unknown account has no field to point at, so it is shown as a long toast with
                // the generic error text.
                ChangePasswordUseCase.ChangePasswordResult.AccountNotFound -> {
                    Toast.makeText(context, getString(MmvR.string.password_error_other), Toast.LENGTH_LONG).show()
                }
                else -> Unit
            }
        }

        // Success comes on its own stream, apart from the result state: null and false are
        // ignored, and only true shows the confirmation toast and navigates up, closing this
        // screen.
        viewModel.getSuccess().observe(viewLifecycleOwner) { success ->
            success?.let {
                if (it) {
                    Toast.makeText(context, getString(MmvR.string.account_change_password_success), Toast.LENGTH_LONG).show()
                    findNavController().navigateUp()
                }
            }
        }
    }

    /**
     * Resets all three fields to no error; it is called at the start of every result update.
     */
    private fun clearErrors() {
        requireView().findViewById<TextInputLayout>(R.id.oldPassword).error = null
        requireView().findViewById<TextInputLayout>(R.id.newPassword).error = null
        requireView().findViewById<TextInputLayout>(R.id.newPasswordRepeat).error = null
    }
}
