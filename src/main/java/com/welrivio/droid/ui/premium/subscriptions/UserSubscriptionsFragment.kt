/*
 * Lists the user's subscriptions in a recycler view and opens an extension dialog for the one that
 * is tapped. The adapter starts empty and is refilled by observing the view model's subscription
 * list, while each updated-subscription emission redraws all rows. A tap formats the end date into
 * the navigation arguments and switches the app's user component to that subscription's product
 * before navigating.
 */
package com.welrivio.droid.ui.premium.subscriptions

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.RecyclerView
import com.welrivio.core.application.subscription.UserSubscriptionDto
import com.welrivio.droid.R
import com.welrivio.droid.ui.WelriVioApp
import app.common.ViewModelFragment
import app.extensions.formatDate
import app.extensions.getScreenComponent
import app.extensions.navigateIfFound
import app.subscriptions2.SubscriptionsAdapter
import app.subscriptions2.SubscriptionsViewModel

class UserSubscriptionsFragment : ViewModelFragment<SubscriptionsViewModel>(mmv.mmtravel.R.layout.common_layout_list_with_appbar) {

    private val adapter = SubscriptionsAdapter(emptyList()) {
        // Clicks are only handled while the fragment is at least started
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            navigateToExtension(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().run {
            findViewById<Toolbar>(R.id.toolbar).run {
                setupWithNavController(findNavController())
                // Set after setupWithNavController, which applies the destination label as the
                // title, so this string replaces that label.
                findViewById<Toolbar>(R.id.toolbar).setTitle(getString(mmv.mmtravel.R.string.title_user_subscriptions))
            }

            findViewById<RecyclerView>(R.id.recyclerView).run {
                adapter = this@UserSubscriptionsFragment.adapter
            }
        }
    }

    private fun navigateToExtension(dto: UserSubscriptionDto) {
        val bundle = Bundle().apply {
            putString("endTime", dto.endTime.formatDate(requireContext()))
        }
        (requireActivity().application as WelriVioApp)
            .updateUserComponent(dto.userProductDto)
        // The bundle carries the formatted date under "endTime", the key that the extension dialog
        // reads.
        findNavController().navigateIfFound(mmv.mmtravel.R.id.action_usersubfragment_to_subextensiondialog, bundle)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.getSubscriptions().observe(viewLifecycleOwner) { items ->
            items?.let {
                // Null emissions are ignored, so the current rows stay in place.
                adapter.setItems(it)
            }
        }

        viewModel.getUpdatedSubscription().observe(viewLifecycleOwner) {
            adapter.notifyDataSetChanged()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so injected members are already set when the base
        // class's own onCreate runs.
        getScreenComponent().inject(this)
        super.onCreate(savedInstanceState)
    }
}
