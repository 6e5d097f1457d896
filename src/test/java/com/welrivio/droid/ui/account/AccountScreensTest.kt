/*
 * Drives the account screens the way a user does, starting from the app's launch, against a local
 * HTTP backend that each test starts and stops. Each step finds the current destination's fragment
 * through the nav host, types into its fields, clicks its buttons, and idles the main looper.
 * Network work runs on io threads, so the tests poll with waitFor until the screen, the toast, a
 * dialog or the navigation destination shows the result. Most tests begin by signing up a fresh
 * user. The profile screen then serves as the hub for logout, password change, subscriptions,
 * promotion codes, switches, deletion and the info pages.
 */
package com.welrivio.droid.ui.account

import android.app.Dialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager.widget.ViewPager
import app.common.TabPagerAdapter
import app.di2.NetworkModule
import backend.BackendStandIn
import com.google.android.material.textfield.TextInputLayout
import com.welrivio.droid.ui.AppStartActivity
import mmv.mmtravel.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.kiosk.KioskProductsFragment
import com.welrivio.droid.ui.main.subscriptionsection.SubscriptionButton
import org.junit.Assert.assertFalse
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.Base64

/** The account jobs as a user does them, from the app's start against the backend stand-in on this machine. */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {

    /**
     * A new backend per test, so every test starts with no accounts, codes or subscriptions.
     */
    private lateinit var backend: BackendStandIn
    /** The resumed activity: AppStartActivity's forced night mode recreates it once at start. */
    private val activity get() = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).single() as AppStartActivity

    /**
     * The order matters. The backend must be running and its URL set before the activity is built,
     * so the app's calls reach it. Navigation then starts from the catalogue, as at a real launch.
     */
    @Before fun start() {
        backend = BackendStandIn.start()
        NetworkModule.baseUrl = backend.baseUrl
        Robolectric.buildActivity(AppStartActivity::class.java).setup()
        idle()
        nav().navigate(R.id.action_main_to_login) // what the catalogue menu's "login" item does
        idle()
    }

    @After fun stop() = backend.stop()

    /**
     * Every lookup goes through the activity getter, so it survives the activity being recreated.
     */
    private fun host() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    private fun nav(): NavController = host().navController
    /**
     * The nav host's primary navigation fragment is the current destination's fragment. The !!
     * fails the test if no destination fragment exists.
     */
    private fun screen(): View = host().childFragmentManager.primaryNavigationFragment!!.requireView()
    /**
     * Runs only what is already queued on the main looper; work on io threads needs waitFor.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until [done] holds; the Rx work runs on io threads. */
    private fun waitFor(what: String, done: () -> Boolean) {
        // Ten seconds in wall time. The looper is idled on every pass, because io results post
        // back to the main thread.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // The short sleep gives the io threads time to progress between checks.
            Thread.sleep(20)
        }
    }

    /**
     * A null current destination counts as "not there", so the check simply retries.
     */
    private fun on(destination: Int) = nav().currentDestination?.id == destination
    /**
     * The id must belong to a TextInputLayout. The !! fails if the layout holds no edit text.
     */
    private fun type(field: Int, text: String) = screen().findViewById<TextInputLayout>(field).editText!!.setText(text)
    private fun click(id: Int) { screen().findViewById<View>(id).performClick(); idle() }
    private fun fieldError(field: Int) = screen().findViewById<TextInputLayout>(field).error?.toString()
    private fun text(res: Int) = activity.getString(res)
    /**
     * Robolectric's latest dialog can already be dismissed, so callers that need a visible one use
     * dialogMessage.
     */
    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()
    /**
     * Returns null for a dismissed dialog or one without a standard message view, so
     * waitFor(dialogMessage() != null) waits for a new dialog to show.
     */
    private fun dialogMessage() = dialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    /**
     * Works only for a platform AlertDialog; an androidx one throws ClassCastException here.
     */
    private fun answer(which: Int) { (dialog() as android.app.AlertDialog).getButton(which).performClick(); idle() }

    /**
     * The first click is on the login screen's sign-up button and opens the sign-up screen. The
     * second click hits that screen's button with the same id and submits the form.
     */
    private fun signUp(email: String, password: String) {
        click(R.id.signupButton)
        type(R.id.email, email); type(R.id.password, password); type(R.id.password2, password)
        click(R.id.signupButton)
        profileOpens()
    }

    /**
     * Does not wait. Each caller waits for the outcome it expects: the profile, a field error or a
     * dialog.
     */
    private fun logIn(email: String, password: String) {
        type(R.id.emailFieldLayout, email); type(R.id.passwordField, password)
        click(R.id.loginButton)
    }

    /**
     * Signing out leaves the login screen, so the test navigates back to it for the next login.
     */
    private fun signOut() {
        click(R.id.signOutButton)
        nav().navigate(R.id.action_main_to_login); idle()
    }

    /**
     * Both conditions are needed: the profile destination can be current before its layout is
     * shown.
     */
    private fun profileOpens() {
        waitFor("profile") { on(R.id.profileFragment) && screen().findViewById<View>(R.id.profileLayout).visibility == View.VISIBLE }
    }

    /**
     * Sign-up ends on the profile with a success toast and the user's email. After logout the
     * profile redirects to login, and logging in again shows the same email.
     */
    @Test fun signUpShowsTheProfileThenLogOutAndLogInAgain() {
        signUp("anna@example.org", "secret1")
        assertEquals(text(R.string.account_signup_successfull), ShadowToast.getTextOfLatestToast())
        assertEquals("anna@example.org", screen().findViewById<TextView>(R.id.email).text.toString())

        signOut()
        // Logged out, the profile has no account to load and sends back to the login.
        nav().navigate(R.id.profileFragment)
        // The redirect comes after an io lookup, so this polls rather than asserting at once.
        waitFor("login after the profile found no account") { on(R.id.loginFragment) }

        logIn("anna@example.org", "secret1")
        profileOpens()
        assertEquals("anna@example.org", screen().findViewById<TextView>(R.id.email).text.toString())
    }

    /**
     * An empty email is caught as a field error. A wrong password comes back from the backend as a
     * dialog.
     */
    @Test fun wrongPasswordAndEmptyEmailShowTheirErrors() {
        signUp("anna@example.org", "secret1")
        signOut()

        logIn("", "secret1")
        waitFor("empty email error") { fieldError(R.id.emailFieldLayout) != null }
        assertEquals(text(R.string.account_mail_is_empty), fieldError(R.id.emailFieldLayout))

        logIn("anna@example.org", "wrong12")
        waitFor("wrong password dialog") { dialogMessage() != null }
        assertEquals(text(R.string.account_login_username_or_pw_false_error), dialogMessage())
        // A refused login keeps the user on the login screen.
        assertTrue(on(R.id.loginFragment))
    }

    /**
     * A reset request returns to login with a toast.
     */
    @Test fun resetPasswordSendsTheRequest() {
        signUp("anna@example.org", "secret1")
        signOut()
        click(R.id.forgotButton)
        type(R.id.email, "anna@example.org")
        click(R.id.submitButton)
        waitFor("back at login after reset") { on(R.id.loginFragment) }
        assertEquals(text(R.string.account_reset_successfull), ShadowToast.getTextOfLatestToast())
        // A non-null token shows the backend actually received the reset for this email.
        assertNotNull(backend.resetTokenFor("anna@example.org"))
    }

    /**
     * The same button id opens the change-password screen from the profile and submits it there.
     * Logging in with the new password proves the change reached the backend.
     */
    @Test fun changedPasswordLogsIn() {
        signUp("anna@example.org", "secret1")
        click(R.id.changePasswordButton)
        type(R.id.oldPassword, "secret1"); type(R.id.newPassword, "better2"); type(R.id.newPasswordRepeat, "better2")
        click(R.id.changePasswordButton)
        waitFor("back at the profile") { on(R.id.profileFragment) }
        assertEquals(text(R.string.account_change_password_success), ShadowToast.getTextOfLatestToast())

        signOut()
        logIn("anna@example.org", "better2")
        profileOpens()
    }

    /** The row [position] of a list, bound as the list binds it. */
    private fun row(list: RecyclerView, position: Int): View {
        val holder = list.adapter!!.createViewHolder(list, list.adapter!!.getItemViewType(position))
        list.adapter!!.bindViewHolder(holder, position)
        return holder.itemView
    }

    private fun shown(id: Int) = screen().findViewById<TextView>(id).text.toString()

    /**
     * A subscription made directly on the backend reaches the app through sync. Its row shows the
     * days left, and the buy button opens the extension dialog with the end date and plans.
     */
    @Test fun subscriptionsListTheirDaysLeftAndOpenTheExtensionDialog() {
        signUp("anna@example.org", "secret1")
        // A subscription bought on another device: the backend knows it, the profile's sync brings it in.
        val expires = LocalDateTime.now(ZoneOffset.UTC).plusDays(10).plusHours(1).withNano(0)
        (URL(backend.baseUrl + "subscriptions").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"; doOutput = true
            // Basic auth as the user just signed up, so the backend files the subscription under
            // that account.
            setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("anna@example.org:secret1".toByteArray()))
            setRequestProperty("Content-Type", "application/json")
            outputStream.write("""{"storeProductExternalId": "city_berlin_m12", "expiresAfter": "$expires", "store": "play"}""".toByteArray())
            // 201 means the backend created the subscription; anything else fails the test before
            // the app is involved.
            assertEquals(201, responseCode)
        }
        click(R.id.synchronisationButton)
        waitFor("synced") { ShadowToast.getTextOfLatestToast() == text(R.string.account_synchronize_success) }

        click(R.id.manageSubscriptionsButton)
        val list = { screen().findViewById<RecyclerView>(R.id.recyclerView) }
        // Polls both the destination and the count, since the list fills only after its load
        // finishes.
        waitFor("the list") { on(R.id.userSubscriptionsFragment) && list().adapter!!.itemCount == 1 }
        val berlin = row(list(), 0)
        assertEquals("Berlin", berlin.findViewById<TextView>(R.id.title).text.toString())
        val expiry = berlin.findViewById<TextView>(R.id.expirationDate).text.toString()
        // Suppose the text reads "… am <date> ab (in 10 Tagen)". Everything after the first "ab "
        // is "(in 10 Tagen)".
        assertEquals("(in 10 Tagen)", expiry.substringAfter("ab "))

        berlin.findViewById<View>(R.id.premium_buy_button).performClick(); idle()
        assertEquals(R.id.userSubscriptionExtensionFragment, nav().currentDestination!!.id)
        // The extension screen is a DialogFragment and is the last fragment added to the nav
        // host's child manager.
        val extension = (host().childFragmentManager.fragments.last() as DialogFragment).requireView()
        // The busy view hides once the plans have loaded, so the title and prices below are read
        // only after that.
        waitFor("the plans") { extension.findViewById<View>(R.id.busy).visibility != View.VISIBLE }
        assertEquals("Berlin", extension.findViewById<TextView>(R.id.title).text.toString())
        // From the same row text, the part between "am " and " ab" is the end date. The dialog's
        // text must be the string resource formatted with it.
        val endDate = expiry.substringAfter("am ").substringBefore(" ab")
        assertEquals(activity.getString(R.string.extend_premium_sub_text, endDate), extension.findViewById<TextView>(R.id.textView1).text.toString())
        assertEquals("€29.99", extension.findViewById<SubscriptionButton>(R.id.subscriptionButtonThree).findViewById<TextView>(R.id.price).text.toString())
    }

    /**
     * Covers an empty code, an unknown code, a code that unlocks nothing, and a valid code. The
     * valid code shows its product, activates it, and after sync unlocks only that product in the
     * catalogue.
     */
    @Test fun aPromotionCodeRedeemedUnlocksItsProductAndUnknownOrEmptyCodesAreRefused() {
        signUp("anna@example.org", "secret1")
        // The 12 appears on screen as "Abonnement für 12 Monate" once this code is redeemed.
        backend.addPromotionCode("SPRING24", 12, listOf(BackendStandIn.Product("Berlin", "city_berlin_m12", "MMCity")))
        click(R.id.promotionCodeButton)
        assertEquals(R.id.promotioncodeFragment, nav().currentDestination!!.id)

        // Clicking with an empty field produces a field error, not a backend call.
        click(R.id.redeemButton)
        waitFor("empty code") { screen().findViewById<TextInputLayout>(R.id.promotioncodeField).error != null }
        assertEquals(text(R.string.promotioncode_redeem_error_empty), screen().findViewById<TextInputLayout>(R.id.promotioncodeField).error.toString())

        type(R.id.promotioncodeField, "WINTER99")
        click(R.id.redeemButton)
        waitFor("unknown code") { dialogMessage() != null }
        assertEquals(text(R.string.promotioncode_redeem_error_invalid), dialogMessage())
        (dialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()

        // A code that unlocks nothing leaves the screen as it is.
        backend.addPromotionCode("EMPTY1", 12, emptyList())
        type(R.id.promotioncodeField, "EMPTY1")
        click(R.id.redeemButton)
        // The button text returning to its normal label marks the end of the check, since this
        // case leaves no other trace on screen.
        waitFor("the empty code checked") { screen().findViewById<TextView>(R.id.redeemButton).text.toString() == text(R.string.promotioncode_redeem_btn) }
        assertEquals(R.id.promotioncodeFragment, nav().currentDestination!!.id)

        type(R.id.promotioncodeField, "SPRING24")
        click(R.id.redeemButton)
        waitFor("the product") { on(R.id.promotioncodeProductFragment) }
        // Title, subtitle, subscription length and the account it is activated for, read in that
        // order.
        assertEquals(listOf("Berlin", "City", "Abonnement für 12 Monate", "anna@example.org"),
            listOf(R.id.title, R.id.subtitle, R.id.subscription, R.id.activateForUser).map { shown(it) })

        click(R.id.redeemButton)
        waitFor("activated") { on(R.id.promotioncodeActivatedFragment) }
        assertEquals("Abonnement für 12 Monate", shown(R.id.subscription))
        click(R.id.synchronizeButton)
        waitFor("the catalogue") { on(R.id.kioskFragment) }

        // The catalogue's first tab holds the city products.
        val cityTab = (screen().findViewById<ViewPager>(R.id.pager).adapter as TabPagerAdapter).getItem(0) as KioskProductsFragment
        // Retries while the product list is still null. Once it is set, first throws if no
        // city_berlin entry exists.
        waitFor("Berlin unlocked") { cityTab.viewModel.products.value?.first { it.appProductId == "city_berlin" }?.hasActiveSubscription == true }
        // Only the product the code names is unlocked; Vienna stays without a subscription.
        assertFalse(cityTab.viewModel.products.value!!.first { it.appProductId == "city_vienna" }.hasActiveSubscription)
    }

    @Test fun aPromotionCodeWithoutNetworkSaysSo() {
        signUp("anna@example.org", "secret1")
        click(R.id.promotionCodeButton)
        // Stopped after the screen opens but before redeeming, so only the redeem request fails to
        // connect.
        backend.stop()
        type(R.id.promotioncodeField, "SPRING24")
        click(R.id.redeemButton)
        waitFor("network error") { dialogMessage() != null }
        assertEquals(text(R.string.promotioncode_redeem_error_network), dialogMessage())
    }

    /**
     * Turns on both switches, then checks after logout and login that both come back on.
     */
    @Test fun newsletterAndNotificationSwitchesKeepTheirState() {
        signUp("anna@example.org", "secret1")
        for (id in listOf(R.id.newsletterSwitch, R.id.notificationPremium)) {
            val switch = screen().findViewById<SwitchCompat>(id)
            assertEquals(false, switch.isChecked)
            // The click happens while the switch is pressed, as under a finger, and the pressed
            // state is cleared afterwards.
            switch.isPressed = true
            switch.performClick()
            switch.isPressed = false
        }
        Thread.sleep(1500); idle() // neither update shows anything on screen: give their io work its time

        // The profile opened anew reads both back: the newsletter from the backend, the notification setting from the app's settings.
        signOut()
        logIn("anna@example.org", "secret1")
        waitFor("both switches on") {
            on(R.id.profileFragment) && screen().findViewById<SwitchCompat>(R.id.newsletterSwitch).isChecked &&
                screen().findViewById<SwitchCompat>(R.id.notificationPremium).isChecked
        }
    }

    /**
     * Deletion goes through two confirmation dialogs. Afterwards the backend refuses the old
     * credentials.
     */
    @Test fun deletedAccountNoLongerLogsIn() {
        signUp("anna@example.org", "secret1")
        click(R.id.deleteUserProfileButton)
        assertEquals(text(R.string.account_delete_msg), dialogMessage())
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(text(R.string.account_delete_confirmation_dialog_msg), dialogMessage())
        answer(DialogInterface.BUTTON_POSITIVE)
        // Leaving the profile is the only visible sign that deletion finished.
        waitFor("profile left") { !on(R.id.profileFragment) }

        nav().navigate(R.id.action_main_to_login); idle()
        logIn("anna@example.org", "secret1")
        waitFor("login refused") { dialogMessage() != null }
        assertEquals(text(R.string.account_login_username_or_pw_false_error), dialogMessage())
    }

    /**
     * Walks the two tutorial pages back to the profile, checks that the terms and privacy pages
     * load their bundled HTML, and checks that the imprint's four links start the expected
     * intents.
     */
    @Test fun tutorialPagesAndInfoPagesOpen() {
        signUp("anna@example.org", "secret1")
        click(R.id.mapTutorialButton)
        assertTrue(on(R.id.tutorialFragment))
        assertEquals(text(R.string.tutorialview_userplaces_title), screen().findViewById<TextView>(R.id.title).text.toString())
        // On the first page the button moves to the next page; on the last page it returns to the
        // profile.
        click(R.id.button)
        assertEquals(1, screen().findViewById<ViewPager>(R.id.pager).currentItem)
        assertEquals(text(R.string.tutorialview_poicluster_title), screen().findViewById<TextView>(R.id.title).text.toString())
        click(R.id.button)
        assertTrue(on(R.id.profileFragment))

        click(R.id.useRightsButton)
        assertTrue(on(R.id.termsOfUseFragment))
        assertEquals("file:///android_asset/welrivio-app_TermsOfService.html", shadowOf(screen().findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // The loaded URL alone would pass with no such file; this also checks that the asset ships
        // with the app.
        assertTrue(activity.assets.list("")!!.contains("welrivio-app_TermsOfService.html"))
        // Back to the profile, from which the privacy action is available.
        nav().navigateUp(); idle()

        nav().navigate(R.id.action_gdpr); idle()
        assertEquals("file:///android_asset/dataPrivacyStatement.html", shadowOf(screen().findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertTrue(activity.assets.list("")!!.contains("dataPrivacyStatement.html"))

        // Imprint, the info screen's first page, through the account menu's info item, with an app on the device for each of its links.
        nav().popBackStack(R.id.profileFragment, false); idle()
        // A made-up activity that accepts VIEW for geo, tel and https, and SENDTO for mailto, so
        // each link's intent has an activity to resolve to.
        val viewer = ComponentName("viewer", "viewer.Open")
        shadowOf(activity.packageManager).apply {
            addActivityIfNotPresent(viewer)
            addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("geo"); addDataScheme("tel"); addDataScheme("https")
            })
            addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_SENDTO).apply {
                addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto")
            })
        }
        screen().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.info, 0); idle()
        assertTrue(on(R.id.infoFragment))
        // Clicks the links in a fixed order and records each started intent's action and data, so
        // the list below is compared position by position.
        val opened = listOf(R.id.button_location, R.id.button_phone, R.id.button_mail, R.id.button_web).map {
            click(it)
            shadowOf(activity).nextStartedActivity.let { intent -> "${intent.action} ${intent.data}" }
        }
        // The geo query is built from the street and place strings joined by a space.
        assertEquals(listOf(
            "android.intent.action.VIEW geo:0,0?q=${text(R.string.welrivio_imprint_address_street)} ${text(R.string.welrivio_imprint_address_place)}",
            "android.intent.action.VIEW ${text(R.string.welrivio_imprint_phone_url)}",
            "android.intent.action.SENDTO ${text(R.string.welrivio_imprint_mail_address_url)}",
            "android.intent.action.VIEW ${text(R.string.welrivio_imprint_web_address_url)}"
        ), opened)
    }

    /**
     * Runs without an account: the info item sits in the catalogue toolbar as well. The pager
     * holds the imprint first and the credits second.
     */
    @Test fun infoScreenOpensImprintAndCredits() {
        screen().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.info, 0); idle()
        val pages = screen().findViewById<ViewPager>(R.id.pager).adapter as TabPagerAdapter
        assertEquals(listOf(text(R.string.title_imprint), text(R.string.title_credits)),
            (0 until pages.count).map { pages.getItem(it).requireView().findViewById<Toolbar>(R.id.toolbar).title })
    }
}
