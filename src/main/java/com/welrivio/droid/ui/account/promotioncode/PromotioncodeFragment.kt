/*
 * Lets the user enter a promotion code and redeem it through AccountViewModel. The redeem button
 * sends the field text to viewModel.promotioncode(), and three observed streams then drive the
 * button's progress state, navigation on success and the error display. On success, the code, the
 * account username and the product's subscription name are packed into a bundle. The user
 * component is updated with the matching user product before navigating to the product screen.
 * Errors show inline on the field or in a non-cancelable dialog that only dismisses itself.
 */
package com.welrivio.droid.ui.account.promotioncode

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import app.common.ViewModelFragment
import app.extensions.getAppComponentFromFragment
import app.extensions.navigateIfFound
import app.promotioncode.AccountViewModel
import app.subscription.PromotionCodeProductUseCase.PromotionCodeStatus
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.useraccount.UserAccount
import com.welrivio.core.data.local.userproduct.BookType
import com.welrivio.core.data.remote.promotioncode.PromotioncodeProduct
import com.welrivio.droid.ui.WelriVioApp
import com.welrivio.droid.ui.views.progressbutton.prepareProgress
import com.welrivio.droid.ui.views.progressbutton.bindToLifecycle
import com.welrivio.droid.ui.views.progressbutton.setButtonLabel
import com.welrivio.droid.ui.views.progressbutton.showProgress
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputLayout
import mmv.mmtravel.R

class PromotioncodeFragment : ViewModelFragment<AccountViewModel>(R.layout.account_promotioncode_fragment) {

    private fun onRedeemClick(view: View) {
        // The previous error is cleared first so a stale message doesn't stay visible while the
        // new code is being checked.
        requireView().findViewById<TextInputLayout>(R.id.promotioncodeField).error = null
        val et = requireView().findViewById<TextInputLayout>(R.id.promotioncodeField).editText
        viewModel.promotioncode(et?.text.toString())
    }

    /**
     * Update button state while redeeming the promotion code
     */
    private fun updateRedeemButton(isLoading: Boolean?) {
        // Null is ignored; while loading, the button shows the check label with progress, and
        // afterwards it returns to the redeem label.
        isLoading?.let {
            if (isLoading) {
                bindToLifecycle(requireView().findViewById<Button>(R.id.redeemButton))
                requireView().findViewById<Button>(R.id.redeemButton).prepareProgress()
                requireView().findViewById<Button>(R.id.redeemButton).showProgress {
                    label = R.string.promotioncode_redeem_btn_check
                    textColor = Color.WHITE
                }
            } else {
                requireView().findViewById<Button>(R.id.redeemButton).setButtonLabel(R.string.promotioncode_redeem_btn)
            }
        }
    }

    /**
     * Load promotioncode detail fragment if promotion code is valid
     */
    private fun onRedeemSuccess(isSuccess: Boolean?) {
        isSuccess?.let {
            if (isSuccess) {
                // Navigation only happens while the fragment is at least STARTED; in any other
                // state no navigation takes place, yet resetPromotioncode below still runs.
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {

                    val bundle = Bundle()
                    bundle.putString(
                        "promotioncode",
                        requireView().findViewById<TextInputLayout>(R.id.promotioncodeField).editText?.text.toString()
                    )
                    val account = viewModel.getAccount().value
                    bundle.putString("userId", account?.username)

                    // Only the first promotion code product is used. It needs a user product whose
                    // title equals the product name and whose bookType equals
                    // BookType.parse(product.type); with no such match there is no navigation and
                    // no subscription name in the bundle.
                    val product = viewModel.getPromotioncodeProducts().value?.firstOrNull()
                    if (product != null) {
                        val type = BookType.parse(product.type)
                        val userProduct = viewModel.getUserProducts().value?.firstOrNull { it.title == product.name && it.bookType == type }
                        // The subscription name goes in under the key
                        // PromotioncodeActivatedFragment reads, and the user component is switched
                        // to the matched product before the navigation call.
                        userProduct?.let { userProduct ->
                            bundle.putString(PromotioncodeProduct::subscriptionName.name, product.subscriptionName)
                            (requireActivity().application as WelriVioApp).updateUserComponent(userProduct)
                            findNavController().navigateIfFound(R.id.action_promotionCode_to_promotioncodeProductFragment, bundle)
                        }
                    }
                }

                // Runs whenever the flag is true, whether or not navigation took place.
                viewModel.resetPromotioncode()
            }
        }
    }

    /**
     * Show error message based on error type
     */
    private fun showRedeemError(state: PromotionCodeStatus?) {
        // Only an empty code is shown inline on the field; the other failures open a dialog.
        // PromotionCodeValid displays nothing here, since navigation comes from the isPromoFlag
        // observer instead.
        state?.let {
            when (state) {
                PromotionCodeStatus.PromotionCodeEmpty ->
                    requireView().findViewById<TextInputLayout>(R.id.promotioncodeField).error = getString(R.string.promotioncode_redeem_error_empty)

                PromotionCodeStatus.NetworkUnavailable ->  showErrorDialog(R.string.promotioncode_redeem_error_network)

                PromotionCodeStatus.UserIdEmpty -> showErrorDialog(R.string.promotioncode_redeem_error_account)

                PromotionCodeStatus.PromotionCodeNotFound -> showErrorDialog(R.string.promotioncode_redeem_error_invalid)

                PromotionCodeStatus.PromotionCodeValid -> {}
            }
        }
    }

    /**
     * Same styled, non-cancelable dialog as on the activated screen, but OK only dismisses it,
     * leaving the user on this screen to try again.
     */
    private fun showErrorDialog(@StringRes message: Int) {
        val builder = AlertDialog.Builder(requireContext())
        val message = SpannableString(resources.getString(message))
        message.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.black)),
            0, message.length, 0
        )

        builder.setMessage(message)
        builder.setCancelable(false) // Prevent outside click

        val positiveButtonClickListener = DialogInterface.OnClickListener { dialog, which ->
            dismissDialog(dialog)
        }
        builder.setPositiveButton(getString(R.string.ok), positiveButtonClickListener)

        val dialog = builder.create()
        dialog.show()
        dialog.window?.setBackgroundDrawableResource(android.R.color.background_light)
        dialog.findViewById<TextView>(android.R.id.message)?.gravity = Gravity.CENTER
    }

    private fun dismissDialog(dialog: DialogInterface) {
        dialog.dismiss()
    }

    override fun onFirstViewCreated() {
        // setupWithNavController also sets toolbar titles from destinations, so setTitle runs
        // after it to show the promotion code title.
        requireView().findViewById<Toolbar>(R.id.toolbar).setupWithNavController(findNavController())
        requireView().findViewById<Toolbar>(R.id.toolbar).setTitle(getString(R.string.title_promotioncode))
        requireView().findViewById<Button>(R.id.redeemButton).setOnClickListener { onRedeemClick(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers
        viewModel.isLoading().observe(viewLifecycleOwner) { updateRedeemButton(it) }
        viewModel.isPromoFlag().observe(viewLifecycleOwner) { onRedeemSuccess(it) }
        viewModel.getPromotioncodeState().observe(viewLifecycleOwner) { showRedeemError(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection here uses the app component and runs in onCreate, before the view callbacks.
        getAppComponentFromFragment(this).inject(this)
    }
}
