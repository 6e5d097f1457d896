/*
 * Shows a dialog for the current user product, filling in its title, type label and cover and
 * binding a purchase section to it. Dependencies are injected in onCreate, before onViewCreated
 * reads viewModel.userProductDto, because the lateinit field throws if it is read earlier. The
 * dialog removes itself from the navigation stack in three cases: when there is no network at
 * creation, after a successful purchase, or when the close button is tapped.
 */
package com.welrivio.droid.ui.premium

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.welrivio.droid.R
import com.welrivio.droid.ui.main.subscriptionsection.SubscriptionSectionView
import app.extensions.bookTypeLabel
import app.extensions.createFactory
import app.extensions.getContentComponent
import app.extensions.isNetworkAvailable
import premium.PremiumSubscriptionViewModel
import javax.inject.Inject

class PremiumSubscriptionFragment : DialogFragment() {
    @Inject
    lateinit var viewModel: PremiumSubscriptionViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a connection the dialog is closed right away
        context?.takeIf { !isNetworkAvailable(it) }?.let { ctx ->
            Toast.makeText(ctx, getString(mmv.mmtravel.R.string.no_internet_connection_message), Toast.LENGTH_SHORT).show()
            findNavController().navigateUp()
        }

        // Runs after the offline check, so the lateinit viewModel is still filled in even when
        // navigateUp has just been requested.
        getContentComponent().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(mmv.mmtravel.R.layout.premium_subscription_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Clears the window's default background so that only the inflated layout is visible;
        // dialog is null when the fragment is not shown as a dialog, and then nothing is changed.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val vmProvider = ViewModelProvider(this, viewModel.createFactory())
        val vm = vmProvider.get(viewModel::class.java)

        requireView().run {
            findViewById<TextView>(R.id.title).text = viewModel.userProductDto.title

            findViewById<TextView>(R.id.type).text =
                viewModel.userProductDto.bookTypeLabel(requireContext())

            // The cover is set only while a context is attached, because the image id is resolved
            // through it.
            this@PremiumSubscriptionFragment.context?.let { ctx ->
                findViewById<ImageView>(R.id.cover)
                    .setImageResource(viewModel.userProductDto.getImageResId(ctx))
            }

            findViewById<SubscriptionSectionView>(R.id.premiumSection).run {
                // Binds the section to the hosting activity, this fragment and the same product
                // shown in the views above.
                bind(requireActivity(),
                    this@PremiumSubscriptionFragment, this@PremiumSubscriptionFragment.viewModel.userProductDto)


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
