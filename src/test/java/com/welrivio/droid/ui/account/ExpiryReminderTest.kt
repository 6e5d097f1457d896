/*
 * Checks the profile's expiry reminder switch from launch: it schedules WorkManager work three
 * days before the subscription ends, cancels it, and the work posts a notification when its time
 * comes. WorkManager's work appears here as pending JobScheduler jobs, so the test reads those to
 * see scheduling and cancelling. Time is moved forward on Robolectric's clock, which the
 * instrumented WorkManager reads, so seven days pass without waiting. The startup providers are
 * created by hand before the activity, because the app expects WorkManager to exist when it
 * starts.
 */
package com.welrivio.droid.ui.account

import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.SwitchCompat
import androidx.navigation.fragment.NavHostFragment
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import androidx.work.impl.WorkManagerImpl
import app.di2.NetworkModule
import backend.BackendStandIn
import com.google.android.material.textfield.TextInputLayout
import com.welrivio.droid.ui.AppStartActivity
import mmv.mmtravel.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.time.LocalDate
import java.util.Base64

/** The profile's expiry reminder, from the app's start, against the backend stand-in and WorkManager as the manifest starts it. */
@RunWith(RobolectricTestRunner::class)
// WorkManager reads Robolectric's clock, so its delayed work falls due as the test lets the days pass.
@Config(instrumentedPackages = ["androidx.work"])
class ExpiryReminderTest {

    private lateinit var backend: BackendStandIn
    private val activity get() = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).single() as AppStartActivity
    /**
     * Read anew on each access, so polling sees jobs appear and disappear.
     */
    private val jobs get() = activity.getSystemService(JobScheduler::class.java).allPendingJobs

    /**
     * Providers go first, so WorkManager is initialised before the activity asks for it.
     */
    @Before fun start() {
        backend = BackendStandIn.start()
        NetworkModule.baseUrl = backend.baseUrl
        startProviders()
        Robolectric.buildActivity(AppStartActivity::class.java).setup()
        idle()
    }

    @After fun stop() = backend.stop()

    /**
     * The system creates the manifest's providers as the app's process starts; Robolectric leaves that to the test.
     * A process starts with no WorkManager and no startup initializers: those of an earlier test in this JVM go first.
     */
    private fun startProviders() {
        // Clears the static singletons of WorkManager and the startup library through reflection.
        // Without this, a second test in the same JVM would reuse the first test's WorkManager and
        // skip initialisation.
        listOf(WorkManagerImpl::class.java to "sDelegatedInstance", WorkManagerImpl::class.java to "sDefaultInstance", AppInitializer::class.java to "sInstance")
            .forEach { (type, field) -> type.getDeclaredField(field).apply { isAccessible = true }.set(null, null) }
        // The authority has to match the manifest's provider entry for the initializers to run.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "mmv.mmtravel.androidx-startup")
    }

    private fun screen(): View = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment!!.requireView()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    private fun type(field: Int, text: String) = screen().findViewById<TextInputLayout>(field).editText!!.setText(text)

    /**
     * Pressed around the click, as under a finger.
     */
    private fun pressReminderSwitch() = screen().findViewById<SwitchCompat>(R.id.notificationPremium).run {
        isPressed = true; performClick(); isPressed = false
    }

    /** The subscription bought elsewhere: the backend holds it for the user, as the app's own POST leaves it. */
    private fun subscriptionOnTheBackend(email: String, password: String, sku: String, expiresAfter: String) {
        val connection = URL(backend.baseUrl + "subscriptions").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("$email:$password".toByteArray()))
        connection.setRequestProperty("Content-Type", "application/json")
        // use closes the request body before the response code is read.
        connection.outputStream.use { it.write("""{"storeProductExternalId":"$sku","store":"Google","expiresAfter":"$expiresAfter"}""".toByteArray()) }
        assertEquals(201, connection.responseCode)
    }

    @Test fun theSwitchSchedulesTheReminderThreeDaysBeforeExpiryCancelsItAndTheWorkPostsIt() {
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController.navigate(R.id.action_main_to_login)
        idle()
        // This click opens the sign-up screen; the next one, on that screen's button with the same
        // id, submits it.
        screen().findViewById<Button>(R.id.signupButton).performClick(); idle()
        type(R.id.email, "anna@example.org"); type(R.id.password, "secret1"); type(R.id.password2, "secret1")
        screen().findViewById<Button>(R.id.signupButton).performClick()
        // The nullable lookup lets the wait retry while the current screen has no profile layout.
        waitFor("profile") { screen().findViewById<View?>(R.id.profileLayout)?.visibility == View.VISIBLE }

        // Berlin's month runs out ten days from today (noon UTC): the reminder is due in seven days.
        subscriptionOnTheBackend("anna@example.org", "secret1", "city_berlin_m1", LocalDate.now().plusDays(10).atTime(12, 0).toString())
        screen().findViewById<Button>(R.id.synchronisationButton).performClick()
        waitFor("synchronised") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.account_synchronize_success) }

        pressReminderSwitch()
        waitFor("reminder scheduled") { jobs.isNotEmpty() }
        // Expiry in ten days, reminder three days before: 10 − 3 = 7 days of delay.
        assertEquals(Duration.ofDays(7).toMillis(), jobs.single().minLatencyMillis)

        pressReminderSwitch()
        waitFor("reminder cancelled") { jobs.isEmpty() }

        pressReminderSwitch()
        waitFor("reminder scheduled again") { jobs.isNotEmpty() }
        val notifications = shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // One minute short of seven days, so the work is not yet due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(7).minusMinutes(1))
        // Gives any wrongly due worker time to run on its threads before the count is checked.
        Thread.sleep(500); idle()
        assertEquals(0, notifications.size())
        // The last minute makes the work due, and the notification follows from the worker.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        waitFor("reminder posted") { notifications.size() == 1 }
        val reminder = notifications.allNotifications.single()
        assertEquals("Ihr MMV Abonement läuft ab", shadowOf(reminder).contentTitle)
        assertEquals("Ihr MMV Abonement für den Titel Berlin läuft in drei Tagen ab.", shadowOf(reminder).contentText)
    }
}
