/*
 * Builds a product's main screen: a header plus optional weather, destinations, print-buy banner,
 * subscription, hiking-tour and good-to-know sections. onCreate injects dependencies.
 * onViewCreated sets up the toolbar menu and hides search for MMHike books. onActivityCreated
 * registers LiveData observers on the view model, then requests the cover image. Most sections
 * come from ViewStubs that are inflated on their first non-null emission. An inflated stub leaves
 * the hierarchy, so later lookups by stub id return null and later emissions either rebind an
 * already inflated view or skip it. The subscription flag and content id gathered by the observers
 * are reported once in onDestroy.
 */
package com.welrivio.droid.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.welrivio.core.data.local.userproduct.BookType
import com.welrivio.droid.R as DroidR
import com.welrivio.droid.ui.main.headersection.HeaderSectionView
import com.welrivio.droid.ui.main.hikingtourssection.GoodToKnowSection
import com.welrivio.droid.ui.main.hikingtourssection.HikingToursSection
import com.welrivio.droid.ui.main.mydestinationssection.MyDestinationsSectionView
import com.welrivio.droid.ui.main.printbuybanner.PrintBuyBannerSection
import com.welrivio.droid.ui.main.subscriptionsection.SubscriptionSectionView
import com.welrivio.droid.ui.main.weathersection.WeatherSectionView
import app.common.ViewModelFragment
import app.cover.CoverImageViewModel
import app.extensions.getAppComponent
import app.extensions.getContentComponent
import app.extensions.isOnline
import app.extensions.navigateIfFound
import app.extensions.setOnClickAction
import app.extensions.setupMenu
import javax.inject.Inject
import app.main.MainViewModel
import mmv.mmtravel.R

class MainFragment : ViewModelFragment<MainViewModel>() {

    /**
     * Filled by the inject call in onCreate and handed to the print-buy banner section when its
     * stub is inflated.
     */
    @Inject
    lateinit var printBuyBannerSectionViewModel: CoverImageViewModel

    /**
     * Kept after inflation so a later subscribed emission can hide the section; it stays null
     * while the user is subscribed or offline.
     */
    private var subscriptionSection: SubscriptionSectionView? = null
    private var hikingToursSection: HikingToursSection? = null
    private var goodToKnowSection: GoodToKnowSection? = null
    private var hasAccount: Boolean = false
    private var isSubscribed: Boolean = false
    /**
     * Set from the product data; if no product was ever emitted, onDestroy reports nothing.
     */
    private var appContentId: String? = null

    override fun onDestroy() {
        super.onDestroy()
        appContentId?.also {
            // The subscription flag passed here is the most recent value seen by the subscription
            // observer, or false if none arrived.
            getAppComponent().trackView(it, isSubscribed, hasAccount)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.main_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = requireView().findViewById<Toolbar>(DroidR.id.toolbar)
        // The handler returns true only for the search item; every other item returns false.
        toolbar.setupMenu(findNavController(), R.menu.main_menu) { menuItem ->
            when (menuItem.itemId) {
                R.id.search -> {
                    findNavController().navigateIfFound(R.id.action_main_to_search)
                    true
                }
                else -> false
            }
        }

        val searchItem = toolbar.menu.findItem(R.id.search)
        searchItem?.isVisible = viewModel.userProduct.bookType != BookType.MMHike
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel.weather.observe(viewLifecycleOwner, Observer {
            // On the first non-null weather value the stub is inflated; on later values the stub
            // lookup is null, so the elvis falls back to the already inflated view found by its
            // own id.
            if (it != null) {
                (requireView().findViewById<ViewStub>(R.id.weather_stub)?.inflate() as WeatherSectionView?
                        ?: requireView().findViewById<WeatherSectionView>(R.id.weatherSection))
                        .apply {
                            setWeatherData(it)
                        }
            }
        })

        (requireActivity() as AppCompatActivity).title = ""

        // Receives the result of the loadCoverImage call made at the end of this method.
        viewModel.coverImage.observe(viewLifecycleOwner, Observer { bitmap ->
            if (bitmap != null) {
                val headerSection = requireView().findViewById<HeaderSectionView>(DroidR.id.headerSection)
                headerSection.setCoverImage(bitmap)
            }
        })

        viewModel.title.observe(viewLifecycleOwner, Observer { title ->
            if (title != null) {
                val headerSection = requireView().findViewById<HeaderSectionView>(DroidR.id.headerSection)
                headerSection.setTitle(title)
            }
        })

        // The header is rebound on every product emission, but the destinations and print-buy
        // sections are inflated and bound only on the first one, because later stub lookups are
        // null and the ?. skips them.
        viewModel.userProductData.observe(viewLifecycleOwner, Observer { product ->
            if (product != null) {
                appContentId = product.appContentId
                val headerSection = requireView().findViewById<HeaderSectionView>(DroidR.id.headerSection)
                headerSection.bindProduct(product)
                (requireView().findViewById<ViewStub>(R.id.mydest_stub)?.inflate()
                        as MyDestinationsSectionView?)
                        ?.apply { setBookType(product.bookType) }

                (requireView().findViewById<ViewStub>(R.id.print_buy_banner_stub)?.inflate()
                        as PrintBuyBannerSection?)
                        ?.bind(viewLifecycleOwner, printBuyBannerSectionViewModel, product)
            }
        })

        // Subscribed hides the section if it was inflated. Not subscribed and online inflates the
        // stub once. Not subscribed and offline shows nothing.
        viewModel.subscription.observe(viewLifecycleOwner, Observer { isSubscribed ->
            if (isSubscribed != null) {
                this.isSubscribed = isSubscribed
                val headerSection = requireView().findViewById<HeaderSectionView>(DroidR.id.headerSection)
                headerSection.setEbookAccess(isSubscribed)
                if (isSubscribed) {
                    subscriptionSection?.visibility = View.GONE
                } else
                    if (context?.isOnline == true) {
                        // If the stub was already inflated, the lookup is null and return@Observer
                        // leaves the existing section unchanged without rebinding it.
                        subscriptionSection = view?.findViewById<ViewStub>(R.id.subscription_stub)
                                ?.inflate() as SubscriptionSectionView? ?: return@Observer

                        subscriptionSection?.bind(requireActivity(), this, viewModel.userProduct)
                        subscriptionSection?.setOnPurchaseSuccessfullListener {
                            // After a purchase, synchronisation runs only when a user account
                            // value is present.
                            if (viewModel.userAccount.value != null)
                                viewModel.synchroniseSubscription()
                        }
                    }
            }
        })

        viewModel.tours.observe(viewLifecycleOwner, Observer {
            it?.also {
                if (viewModel.userProduct.bookType == BookType.MMHike) {
                    // The elvis keeps the previously inflated section, so later tour lists replace
                    // its tours.
                    hikingToursSection = requireView().findViewById<ViewStub>(R.id.hiking_tours_stub)
                            ?.inflate() as HikingToursSection? ?: hikingToursSection

                    hikingToursSection?.tours = it

                    // There is no fallback here, so on later emissions the field becomes null and
                    // the click action is only set on the first inflation.
                    goodToKnowSection = requireView().findViewById<ViewStub>(R.id.good_to_know_stub)?.inflate() as GoodToKnowSection?

                    goodToKnowSection?.setOnClickAction {
                        // A null subscription value makes the click do nothing; true opens the
                        // ebook at the good-to-know chapter, and false opens the premium
                        // subscription screen.
                        viewModel.subscription.value?.apply {
                            if (this) {
                                // if has subscription navigate to ebook reader
                                findNavController().navigateIfFound(R.id.action_main_to_goodToKnowEbook,
                                        args = Bundle().apply {
                                            putBoolean("OPEN_GOOD_TO_KNOW_CHAPTER", true)
                                            putBoolean("DISABLE_NOTE_AND_HIGHLIGHT", true)
                                        })
                            } else {
                                //else navigate to subscription
                                findNavController().navigateIfFound(R.id.action_main_to_premiumSubscription)
                            }
                        }
                    }
                }
            }
        })

        viewModel.hikingImages.observe(viewLifecycleOwner, Observer {
            it?.also {  hikingImages ->
                if (viewModel.userProduct.bookType == BookType.MMHike) {

                    // Images that arrive before the tours observer has inflated the section are
                    // skipped by the ?. and are not applied later.
                    hikingToursSection?.tourImageFiles = hikingImages
                }
            }
        })

        viewModel.loadState.observe(viewLifecycleOwner, Observer {
            it?.apply {
                // Subscribed and Failed both show the sync error message; NotSubscribed shows the
                // network error message.
                val message = when (this) {
                    MainViewModel.SubscriptionState.Completed -> R.string.account_synchronize_success
                    MainViewModel.SubscriptionState.Subscribed -> R.string.account_synchronize_error_sync
                    MainViewModel.SubscriptionState.NotSubscribed -> R.string.account_synchronize_error_network
                    MainViewModel.SubscriptionState.Failed -> R.string.account_synchronize_error_sync
                }

                Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
            }
        })

        viewModel.loadCoverImage()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must run before onActivityCreated, where the print-buy banner binding uses the
        // injected view model.
        getContentComponent().inject(this)

        getAppComponent().start()
    }
}
