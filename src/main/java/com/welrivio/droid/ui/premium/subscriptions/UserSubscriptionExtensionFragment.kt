/*
 * Shows a dialog that offers to extend an existing subscription, with the product's title, type
 * label and cover, a heading and text that include the subscription's end time, and a purchase
 * section bound to the product. The end time arrives as the "endTime" string argument, and
 * viewModel is injected in onCreate before onViewCreated uses it. The dialog closes after a
 * successful purchase or when the close button is tapped.
 */
package com.welrivio.droid.ui.premium.subscriptions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.welrivio.droid.R
import com.welrivio.droid.ui.main.subscriptionsection.SubscriptionSectionView
import app.extensions.bookTypeLabel
import app.extensions.createFactory
import app.extensions.getContentComponent
import app.subscriptions2.ProductItemViewModel
import javax.inject.Inject

class UserSubscriptionExtensionFragment : DialogFragment() {
    @Inject
    lateinit var viewModel: ProductItemViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        getContentComponent().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(mmv.mmtravel.R.layout.user_subscription_extension_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val vmProvider = ViewModelProvider(this, viewModel.createFactory())
        val vm = vmProvider.get(viewModel::class.java)
        val bundle = arguments
        // Stays empty when there are no arguments; getString with a default also yields an empty
        // string when the key is missing, so the text below then shows no date.
        var endTime = ""
        if (bundle != null) {
            endTime = bundle.getString("endTime", "")
        }

        requireView().run {
            findViewById<TextView>(R.id.title).text = viewModel.userProductDto.title

            findViewById<TextView>(R.id.type).text =
                viewModel.userProductDto.bookTypeLabel(requireContext())

            this@UserSubscriptionExtensionFragment.context?.let { ctx ->
                findViewById<ImageView>(R.id.cover)
                    .setImageResource(viewModel.userProductDto.getImageResId(ctx))
            }

            findViewById<SubscriptionSectionView>(R.id.premiumSection).run {
                // These text views are looked up inside the section view rather than the whole
                // dialog, and they replace its heading and body for the extension case.
                findViewById<TextView>(R.id.textView).text = getString(mmv.mmtravel.R.string.extend_premium_sub_title)
                findViewById<TextView>(R.id.textView1).text = getString(mmv.mmtravel.R.string.extend_premium_sub_text, endTime)

                bind(requireActivity(), this@UserSubscriptionExtensionFragment, this@UserSubscriptionExtensionFragment.viewModel.userProductDto)

                // A successful purchase closes the dialog and returns to the previous destination.
                setOnPurchaseSuccessfullListener {
                    findNavController().navigateUp()
                }
            }

            findViewById<ImageButton>(R.id.closeButton).setOnClickListener {
                findNavController().navigateUp()
            }
        }
    }
}
