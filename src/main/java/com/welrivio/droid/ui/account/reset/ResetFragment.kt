/*
 * Lets the user request a password reset email for an address typed into a form. After injection
 * the screen wires the toolbar and subscribes to three view model streams: sending state, result,
 * and email-sent flag. Submit passes the field text to sendRestoreEmail. A sent flag of true shows
 * a toast and leaves the screen, while result values become field errors or toasts.
 */
package com.welrivio.droid.ui.account.reset

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import app.account.RequestPasswordReset.PasswordResetResult
import app.account.restore.RestoreEmailViewModel
import app.common.ViewModelFragment
import app.extensions.getScreenComponent
import com.google.android.material.textfield.TextInputLayout
import com.welrivio.droid.R.id
import mmv.mmtravel.R

class ResetFragment : ViewModelFragment<RestoreEmailViewModel>(R.layout.account_reset_fragment) {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Injection runs before the base onActivityCreated, so the injected members are set when
        // the base code runs.
        val screenComponent = getScreenComponent()
        screenComponent.inject(this)

        super.onActivityCreated(savedInstanceState)

        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        toolbar.setupWithNavController(findNavController())
        requireView().findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.title_account)
        viewModel.getSending().observe(viewLifecycleOwner) { onResetStateChanged(it) }
        viewModel.getResult().observe(viewLifecycleOwner) { onResetFailed(it) }
        viewModel.getEmailSent().observe(viewLifecycleOwner) { onResetSucceeded(it) }

        requireView().findViewById<Button>(R.id.submitButton).setOnClickListener { view ->
            onSubmitClick(view)
        }
    }

    // The sending state is not shown in this screen.
    private fun onResetStateChanged(sending: Boolean?) {
    }

    /**
     * Only an explicit true acts: a success toast is shown, then the fragment is popped off the
     * back stack; null and false do nothing.
     */
    private fun onResetSucceeded(sent: Boolean?) {
        if(sent == true) {
            Toast.makeText(context, getString(R.string.account_reset_successfull), Toast.LENGTH_LONG).show()
            findNavController().popBackStack()
        }
    }

    private fun onResetFailed(result: PasswordResetResult?) {
        // Any earlier error is cleared first, so a null result or an unlisted status leaves the
        // field with no error shown.
        requireView().findViewById<TextInputLayout>(R.id.email).error = null
        result?.let {
            // Input problems (missing or badly formatted email) appear as errors on the email
            // field with fixed German texts, while timeout and request failure appear as long
            // toasts.
            if(it == PasswordResetResult.EmailMissing) {
                requireView().findViewById<TextInputLayout>(R.id.email).error = "E-Mail-Feld ist leer."
            } else if(it == PasswordResetResult.InvalidEmail) {
                requireView().findViewById<TextInputLayout>(R.id.email).error = "Die E-Mail-Adresse hat ein falsches Format"
            } else if(it == PasswordResetResult.Timeout) {
                Toast.makeText(context, getString(R.string.account_network_error), Toast.LENGTH_LONG).show()
            } else if(it == PasswordResetResult.RequestFailed) {
                Toast.makeText(context, getString(R.string.password_error_other), Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun onSubmitClick(view: View?) {
        // The text is passed on exactly as typed, with no trimming; the view model's checks come
        // back through getResult.
        val email = requireView().findViewById<TextInputLayout>(R.id.email).editText?.text.toString()
        viewModel.sendRestoreEmail(email)
    }
}
