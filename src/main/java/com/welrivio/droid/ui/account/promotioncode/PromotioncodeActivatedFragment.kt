/*
 * Shows a redeemed promotion-code product and lets the user activate it. onFirstViewCreated reads
 * the subscription name from the fragment arguments and wires the synchronize button, whose click
 * calls viewModel.activate(). onViewCreated renders the subscription line and observes four
 * view-model streams. Product data fills the title and subtitle, the loading flag drives the
 * progress button, and the cover image is put into the image view. The activation state either
 * navigates to the kiosk or opens a non-cancelable error dialog whose OK returns to the promotion
 * code screen.
 */
package com.welrivio.droid.ui.account.promotioncode

import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import app.common.ViewModelFragment
import app.extensions.getContentComponent
import app.extensions.navigateIfFound
import app.promotioncode.PromotioncodeActivatedViewModel
import app.promotioncode.PromotioncodeActivatedViewModel.ActivationState
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.userproduct.BookType
import com.welrivio.core.data.remote.promotioncode.PromotioncodeProduct
import com.welrivio.droid.application.CoverImage
import com.welrivio.droid.ui.views.progressbutton.prepareProgress
import com.welrivio.droid.ui.views.progressbutton.bindToLifecycle
import com.welrivio.droid.ui.views.progressbutton.setButtonLabel
import com.welrivio.droid.ui.views.progressbutton.showProgress
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import mmv.mmtravel.R

class PromotioncodeActivatedFragment :
    ViewModelFragment<PromotioncodeActivatedViewModel>(R.layout.account_promotioncode_activated_fragment) {

    /**
     * Filled from the arguments in onFirstViewCreated, with "" when the key is absent;
     * showSubscription treats null and "" alike and clears the subscription text.
     */
    private var subscriptionName: String? = null

    private fun onSynchronizeClick(view: View) {
        viewModel.activate()
    }

    private fun observeProduct(dto: UserProductDto?) {
        if (dto != null) bindProduct(dto)
    }

    /**
     * Update button state while synchronizing
     */
    private fun updateSyncButton(isLoading: Boolean?) {
        // A null value is ignored, leaving the button as it is; true switches it to progress with
        // a white label, false restores the plain label.
        isLoading?.let {
            if (isLoading) {
                bindToLifecycle(requireView().findViewById<Button>(R.id.synchronizeButton))
                requireView().findViewById<Button>(R.id.synchronizeButton).prepareProgress()
                requireView().findViewById<Button>(R.id.synchronizeButton).showProgress {
                    label = R.string.promotioncode_synchronizeButton_btn_synchronize
                    textColor = Color.WHITE
                }
            } else {
                requireView().findViewById<Button>(R.id.synchronizeButton).setButtonLabel(R.string.promotioncode_synchronizeButton_btn_synchronize)
            }
        }
    }

    /**
     * Navigate on success or display the matching error
     */
    private fun handleSyncState(state: ActivationState?) {
        // A null state is ignored; every non-null state leaves this screen, either directly or
        // once the user taps OK in the dialog (see onErrorDialogOk).
        state?.let {
            when (state) {
                // navigate to kiosk
                ActivationState.Activating -> navigateToKiosk()

                // display error
                ActivationState.Activated -> showErrorDialog(R.string.account_synchronize_error_sync)

                // display network error
                ActivationState.NotActivated ->  showErrorDialog(R.string.account_synchronize_error_network)

                // display error
                ActivationState.ActivationFailed -> showErrorDialog(R.string.account_synchronize_error_sync)
            }
        }
    }

    private fun observeCoverImage(image: CoverImage?) {
        if (image != null) {
            showCoverImage(image)
        }
    }

    private fun showErrorDialog(@StringRes message: Int) {
        val builder = AlertDialog.Builder(requireContext())
        // A span colors the whole message black, so the text keeps that color whatever the dialog
        // theme's text color is.
        val message = SpannableString(resources.getString(message))
        message.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.black)),
            0, message.length, 0
        )

        builder.setMessage(message)
        builder.setCancelable(false) // Prevent outside click

        val positiveButtonClickListener = DialogInterface.OnClickListener { dialog, which ->
            onErrorDialogOk(dialog)
        }
        builder.setPositiveButton(getString(R.string.ok), positiveButtonClickListener)

        val dialog = builder.create()
        dialog.show()
        // Background and centring are applied after show(), once the dialog's views exist; if
        // android.R.id.message isn't found, the ?. leaves the gravity unchanged.
        dialog.window?.setBackgroundDrawableResource(android.R.color.background_light)
        dialog.findViewById<TextView>(android.R.id.message)?.gravity = Gravity.CENTER
    }

    private fun onErrorDialogOk(dialog: DialogInterface) {
        // Navigation back to the promotion code screen comes before the dismiss, so confirming any
        // error ends this screen rather than leaving the user here.
        findNavController().navigateIfFound(R.id.action_promotionCodeActivated_to_promotionCode)
        dialog.dismiss()
    }

    /**
     * Load kiosk fragment
     */
    private fun navigateToKiosk() {
        findNavController().navigateIfFound(R.id.action_promotionCodeActivated_to_kiosk)
    }

    /**
     * Load and show coverimage
     */
    private fun showCoverImage(image: CoverImage) {
        // Sources are tried in a fixed order: resource id, then raw bytes, then file path, then
        // drawable; only the first non-null one is used, and if all are null the view keeps its
        // current image.
        if (image.resId != null) {
            requireView().findViewById<ImageView>(R.id.imageView).setImageResource(image.resId)
        } else if (image.data != null) {
            // decodeByteArray returns null for bytes it cannot decode, and setImageBitmap(null)
            // then clears the view.
            val bitmap = BitmapFactory.decodeByteArray(image.data, 0, image.data.size)
            requireView().findViewById<ImageView>(R.id.imageView).setImageBitmap(bitmap)
        } else if (image.path != null) {
            requireView().findViewById<ImageView>(R.id.imageView).setImageDrawable(Drawable.createFromPath(image.path.absolutePath))
        } else if (image.drawable != null){
            requireView().findViewById<ImageView>(R.id.imageView).setImageDrawable(image.drawable)
        }
    }

    /**
     * Populate product details
     */
    private fun bindProduct(dto: UserProductDto) {
        requireView().findViewById<TextView>(R.id.title).text = dto.title

        // Only these three book types set the subtitle; any other type leaves the subtitle's
        // existing text.
        if (dto.bookType == BookType.MMCity) {
            requireView().findViewById<TextView>(R.id.subtitle).text = getString(R.string.kiosk_tab_title_city)
        } else if (dto.bookType == BookType.WelriVio) {
            requireView().findViewById<TextView>(R.id.subtitle).text = getString(R.string.kiosk_tab_title_travel)
        } else if (dto.bookType == BookType.MMHike) {
            requireView().findViewById<TextView>(R.id.subtitle).text = getString(R.string.kiosk_tab_title_hike)
        }
    }

    // The subscription name carries the month count after "_m"
    private fun showSubscription() {
        // Example: "pack_m12" splits into ["pack", "12"] and gives 12; "pack" or "" has no index
        // 1, and "pack_mx" fails toIntOrNull, so both end in the else branch.
        val month = subscriptionName?.split("_m")?.getOrNull(1)?.toIntOrNull()
        if (month != null) {
            requireView().findViewById<TextView>(R.id.subscription).text =
                getString(R.string.promotioncode_subscription_for_month, month)
        } else {
            requireView().findViewById<TextView>(R.id.subscription).text = ""
        }
    }

    override fun onFirstViewCreated() {
        requireView().findViewById<Toolbar>(R.id.toolbar).setTitle(getString(R.string.title_promotioncode))
        arguments?.let {
            // The key is the property name of PromotioncodeProduct.subscriptionName, the same key
            // PromotioncodeFragment uses when it puts the value into the navigation bundle.
            subscriptionName = it.getString(PromotioncodeProduct::subscriptionName.name, "")
        }
        requireView().findViewById<Button>(R.id.synchronizeButton).setOnClickListener { onSynchronizeClick(it) }
    }

    /**
     * Each observer is bound to viewLifecycleOwner, so it stops when the view is destroyed and is
     * registered anew whenever the view is created again.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Update UI
        showSubscription()

        // Observers
        viewModel.getUserProduct().observe(viewLifecycleOwner) { observeProduct(it) }
        viewModel.getActivating().observe(viewLifecycleOwner) { updateSyncButton(it) }
        viewModel.getActivationState().observe(viewLifecycleOwner) { handleSyncState(it) }
        viewModel.getCoverImage().observe(viewLifecycleOwner) { observeCoverImage(it) }

        viewModel.getAccount()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs in onCreate, ahead of the view callbacks that use viewModel; this screen
        // uses the content component, while PromotioncodeFragment uses the app component.
        getContentComponent(this).inject(this)
    }
}
