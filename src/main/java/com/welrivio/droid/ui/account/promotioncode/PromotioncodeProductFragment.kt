/*
 * Shows a product to be unlocked by a promotion code and lets the user redeem the code for it. The
 * screen reads the user id, code and subscription name from its arguments, subscribes to the view
 * model's live data and asks it to load the product. Loaded product and cover data fill the
 * header. A tap on the button sends the three stored values to the view model's activate call. The
 * activating, loading and result streams then drive the button's progress state, navigation
 * onward, or a blocking message dialog.
 */
package com.welrivio.droid.ui.account.promotioncode

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import app.common.ViewModelFragment
import app.extensions.getContentComponent
import app.extensions.navigateIfFound
import app.promotioncode.PromotioncodeProductViewModel
import app.subscription.SubscriptionPromotionUseCase.SubscriptionPromotionStatus
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.userproduct.BookType
import com.welrivio.droid.application.CoverImage
import com.welrivio.droid.ui.views.progressbutton.ProgressButtonOptions
import com.welrivio.droid.ui.views.progressbutton.bindToLifecycle
import com.welrivio.droid.ui.views.progressbutton.prepareProgress
import com.welrivio.droid.ui.views.progressbutton.setButtonLabel
import com.welrivio.droid.ui.views.progressbutton.showProgress
import mmv.mmtravel.R

class PromotioncodeProductFragment : ViewModelFragment<PromotioncodeProductViewModel>(R.layout.account_promotioncode_product_fragment) {

    /**
     * Function object handed to showProgress: it sets the button's progress options to the
     * activate label with white text.
     */
    private object RedeemProgressConfig : (ProgressButtonOptions) -> Unit {
        override fun invoke(options: ProgressButtonOptions) {
            options.label = R.string.promotioncode_redeem_btn_activate
            options.textColor = Color.WHITE
        }
    }

    /**
     * These three fields stay null until arguments are read; when a key is absent,
     * Bundle.getString with a default yields "" instead of null.
     */
    private var userId: String? = null
    private var promotionCode: String? = null
    private var subscriptionName: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getContentComponent().inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showSubscriptionMonth()

        // Each observer is tied to the view lifecycle, so callbacks only touch views that exist;
        // loadProduct comes last, after all observers are attached.
        viewModel.getUserProduct().observe(viewLifecycleOwner) { onProductLoaded(it) }
        viewModel.getActivating().observe(viewLifecycleOwner) { onRedeemStateChanged(it) }
        viewModel.getProductLoading().observe(viewLifecycleOwner) { onRedeemSucceeded(it) }
        viewModel.getActivationResult().observe(viewLifecycleOwner) { onRedeemFailed(it) }
        viewModel.getCoverImage().observe(viewLifecycleOwner) { onCoverImageLoaded(it) }
        viewModel.loadProduct()
    }


    override fun onFirstViewCreated() {
        requireView().findViewById<Toolbar>(R.id.toolbar).setupWithNavController(findNavController())
        requireView().findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.title_promotioncode)
        // With no arguments bundle, all three fields keep their previous values, which start as
        // null.
        arguments?.let { bundle ->
            userId = bundle.getString("userId", "")
            promotionCode = bundle.getString("promotioncode", "")
            subscriptionName = bundle.getString("subscriptionName", "")
        }
        requireView().findViewById<TextView>(R.id.activateForUser).text = userId
        requireView().findViewById<Button>(R.id.redeemButton).setOnClickListener { onRedeemClick(it) }
    }

    private fun onProductLoaded(product: UserProductDto?) {
        product?.let {
            showProductTitle(it)
        }
    }

    private fun onCoverImageLoaded(coverImage: CoverImage?) {
        coverImage?.let { showCoverImage(it) }
    }

    private fun onRedeemClick(view: View) {
        viewModel.activate(promotionCode, subscriptionName, userId)
    }

    /**
     * A null value is ignored; true puts the button into its progress state, and false swaps its
     * label to the activated text.
     */
    private fun onRedeemStateChanged(isActivating: Boolean?) {
        isActivating?.let { isRedeeming ->
            if(isRedeeming) {
                R.id.redeemButton.let {
                    // The button is bound to the lifecycle before prepareProgress and showProgress
                    // run on it.
                    bindToLifecycle(requireView().findViewById<Button>(it))
                    requireView().findViewById<Button>(it).prepareProgress()
                    requireView().findViewById<Button>(it).showProgress(RedeemProgressConfig)
                }
            } else {
                requireView().findViewById<Button>(R.id.redeemButton).setButtonLabel(R.string.promotioncode_redeem_btn_activated)
            }
        }
    }

    /**
     * Null and false are treated alike and do nothing; only an explicit true can navigate.
     */
    private fun onRedeemSucceeded(succeeded: Boolean?) {
        val hasSucceeded = succeeded == true
        // Navigation is skipped unless the fragment is at least STARTED, so a true value that
        // arrives in any earlier state leaves the screen in place.
        if(hasSucceeded && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            findNavController().navigateIfFound(
                R.id.action_promotionCodeProduct_to_promotioncodeActivatedFragment,
                Bundle().apply {
                    putString("subscriptionName", subscriptionName)
                }
            )
        }
    }

    /**
     * UserIdMissing, SubscriptionNameMissing, PromotionCodeMissing and PromotionNotApplicable all
     * show the same "impossible" message, SubscriptionMismatch shows the network message, and any
     * other status or null shows nothing.
     */
    private fun onRedeemFailed(result: SubscriptionPromotionStatus?) {
        result?.let {
            if (it == SubscriptionPromotionStatus.UserIdMissing) {
                showMessageDialog(R.string.promotioncode_redeem_error_impossible)
            } else if (it == SubscriptionPromotionStatus.SubscriptionNameMissing) {
                showMessageDialog(R.string.promotioncode_redeem_error_impossible)
            } else if (it == SubscriptionPromotionStatus.PromotionCodeMissing) {
                showMessageDialog(R.string.promotioncode_redeem_error_impossible)
            } else if (it == SubscriptionPromotionStatus.PromotionNotApplicable) {
                showMessageDialog(R.string.promotioncode_redeem_error_impossible)
            }else if(it == SubscriptionPromotionStatus.SubscriptionMismatch) {
                showMessageDialog(R.string.promotioncode_redeem_error_network)
            }


        }
    }

    private fun showMessageDialog(messageStringResId: Int) {
        val builder = androidx.appcompat.app.AlertDialog.Builder(requireContext())
        // The message is wrapped in a SpannableString so a color span can cover its whole length,
        // from 0 to length.
        val messageStyle = SpannableString(resources.getString(messageStringResId))

        // Set the message text color using SpannableString
        messageStyle.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.black)), 0, messageStyle.length, 0)

        builder.setMessage(messageStyle)

        // The dialog cannot be dismissed by back or outside taps; the OK button is the only way
        // out, and it always navigates to the promotion code screen before dismissing.
        builder.setCancelable(false)
        builder.setPositiveButton(getString(R.string.ok)) { dialog, which ->
            findNavController().navigateIfFound(R.id.action_promotionCodeProduct_to_promotionCode)
            dialog.dismiss()
        }

        val dialog = builder.create()
        dialog.show()

        // These tweaks follow show(), because the dialog's window and message view are ready only
        // once it is shown; if no message view is found, its gravity is left as it is.
        dialog.window?.setBackgroundDrawableResource(android.R.color.background_light)

        dialog.findViewById<TextView>(android.R.id.message)?.gravity = Gravity.CENTER
    }


    /**
     * Sources are checked in fixed order: resource id, then bytes, then file path, then drawable,
     * and only the first non-null one is used. If all are null, the image stays unchanged; bytes
     * or a file that cannot be decoded give a null image, which clears the view.
     */
    private fun showCoverImage(coverImage: CoverImage) {
        val resId = coverImage.resId
        val byteArray = coverImage.data
        val file = coverImage.path
        val drawable = coverImage.drawable
        if(resId != null) {
            requireView().findViewById<ImageView>(R.id.imageView).setImageResource(resId)
        } else if(byteArray != null) {
            val bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
            requireView().findViewById<ImageView>(R.id.imageView).setImageBitmap(bitmap)
        } else if(file != null) {
            requireView().findViewById<ImageView>(R.id.imageView).setImageDrawable(Drawable.createFromPath(file.absolutePath))
        } else if(drawable != null) {
            requireView().findViewById<ImageView>(R.id.imageView).setImageDrawable(drawable)
        }
    }

    /**
     * The subtitle is set only for the three book types listed here; for any other type it keeps
     * whatever text it had.
     */
    private fun showProductTitle(userProduct: UserProductDto) {
        requireView().findViewById<TextView>(R.id.title).text = userProduct.title
        if(userProduct.bookType == BookType.MMCity)
            requireView().findViewById<TextView>(R.id.subtitle).text = getString(R.string.kiosk_tab_title_city)
        else if(userProduct.bookType == BookType.WelriVio)
            requireView().findViewById<TextView>(R.id.subtitle).text = getString(R.string.kiosk_tab_title_travel)
        else if(userProduct.bookType == BookType.MMHike)
            requireView().findViewById<TextView>(R.id.subtitle).text = getString(R.string.kiosk_tab_title_hike)
    }

    private fun showSubscriptionMonth() {
        // The month count follows "_m" in the subscription name
        val subscriptionMonth = subscriptionName?.split("_m")?.getOrNull(1)?.toIntOrNull()
        if(subscriptionMonth != null) {
            requireView().findViewById<TextView>(R.id.subscription).text = getString(R.string.promotioncode_subscription_for_month, subscriptionMonth)
        } else {
            requireView().findViewById<TextView>(R.id.subscription).text = ""
        }
    }

}
