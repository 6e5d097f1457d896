/*
 * Lets a user register with an email and two password fields. Tapping sign-up clears any shown
 * errors and passes the three raw texts to the view model, which reports back through LiveData.
 * Each registration result becomes either an error on one input field or a long toast. A true
 * success flag shows a toast and moves to the profile screen, and the terms and data-protection
 * buttons only navigate.
 */
package com.welrivio.droid.ui.account.signup

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import app.account.RegistrationUseCase.RegistrationResult
import accountsignup.SignUpViewModel
import app.common.ViewModelFragment
import app.extensions.getScreenComponent
import app.extensions.navigateIfFound
import com.google.android.material.textfield.TextInputLayout
import mmv.mmtravel.R

class SignUpFragment : ViewModelFragment<SignUpViewModel>(R.layout.account_signup_fragment) {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Injection runs before super and before viewModel is read below.
        getScreenComponent().inject(this)
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<Toolbar>(R.id.toolbar).setupWithNavController(findNavController())
        requireView().findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.title_account)
        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed even
        // if the fragment instance lives on.
        viewModel.noOpUpdate.observe(viewLifecycleOwner, this::handleNoOpUpdate)
        viewModel.signUpState.observe(viewLifecycleOwner, this::handleSignUpState)
        viewModel.signUpSuccess.observe(viewLifecycleOwner, this::handleSignUpSuccess)
        requireView().findViewById<Button>(R.id.signupButton).setOnClickListener(this::onSignUpClicked)
        requireView().findViewById<Button>(R.id.tosButton).setOnClickListener(this::onTermsClicked)
        requireView().findViewById<Button>(R.id.gdprButton).setOnClickListener(this::onGdprClicked)
    }

    private fun handleNoOpUpdate(b: Boolean?) {}

    /**
     * Errors are cleared first so only the field matching the latest result shows a message, and a
     * null result or any unlisted case leaves every field clear. Example: PasswordMismatchError
     * marks only password2, and a later EmptyEmailError removes that mark and sets one on email.
     */
    private fun handleSignUpState(registrationResult: RegistrationResult?) {
        clearErrors()
        when (registrationResult) {
            RegistrationResult.EmptyEmailError -> requireView().findViewById<TextInputLayout>(R.id.email).error = getString(R.string.account_mail_is_empty)
            RegistrationResult.InvalidEmailError -> requireView().findViewById<TextInputLayout>(R.id.email).error = getString(R.string.account_mail_has_wrong_format)
            RegistrationResult.PasswordMismatchError -> requireView().findViewById<TextInputLayout>(R.id.password2).error = getString(R.string.password_error_notmatching)
            RegistrationResult.EmptyPasswordError -> requireView().findViewById<TextInputLayout>(R.id.password).error = getString(R.string.account_password_is_empty)
            RegistrationResult.PasswordTooShortError -> requireView().findViewById<TextInputLayout>(R.id.password).error = getString(R.string.password_error_short)
            // Unknown and network failures share one toast message and mark no field.
            RegistrationResult.UnknownError -> {
                Toast.makeText(context, getString(R.string.password_error_other), Toast.LENGTH_LONG).show()
            }
            RegistrationResult.NetworkError -> {
                Toast.makeText(context, getString(R.string.password_error_other), Toast.LENGTH_LONG).show()
            }
            // A server failure and an already registered address are both shown on the email
            // field.
            RegistrationResult.ServerError -> {
                requireView().findViewById<TextInputLayout>(R.id.email).error = getString(R.string.account_signup_failed)
            }
            RegistrationResult.EmailAlreadyRegisteredError -> {
                requireView().findViewById<TextInputLayout>(R.id.email).error = getString(R.string.account_signup_alreadyexist)
            }
            else -> {}
        }
    }

    /**
     * Only true acts; false or null does nothing, so a delivered false never navigates.
     */
    private fun handleSignUpSuccess(done: Boolean?) {
        when (done) {
            true -> {
                Toast.makeText(context, getString(R.string.account_signup_successfull), Toast.LENGTH_LONG).show()
                findNavController().navigateIfFound(R.id.action_registration_to_profile)
            }
            else -> {}
        }
    }

    private fun onSignUpClicked(button: View) {
        // Old errors go before the new request; any new ones arrive through handleSignUpState.
        clearErrors()
        // The texts are passed untrimmed, and the empty, malformed and too-short cases come back
        // as the results handled above.
        viewModel.signUp(
            username = requireView().findViewById<TextInputLayout>(R.id.email).editText?.text.toString(),
            password = requireView().findViewById<TextInputLayout>(R.id.password).editText?.text.toString(),
            passwordConfirm = requireView().findViewById<TextInputLayout>(R.id.password2).editText?.text.toString()
        )
    }

    private fun onTermsClicked(button: View) {
        findNavController().navigateIfFound(R.id.action_show_terms_of_use)
    }

    private fun onGdprClicked(button: View) {
        findNavController().navigateIfFound(R.id.action_gdpr)
    }

    private fun clearErrors() {
        requireView().findViewById<TextInputLayout>(R.id.email).error = null
        requireView().findViewById<TextInputLayout>(R.id.password).error = null
        requireView().findViewById<TextInputLayout>(R.id.password2).error = null
    }
}
