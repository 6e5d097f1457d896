/*
 * Hosts the app's start screen. On creation it inflates its layout, passes the Firebase Analytics
 * instance to the app component and sets the app-wide night mode to dark. The component's
 * listeners are registered on every resume and unregistered on every pause, so they run only while
 * this activity is in the foreground.
 */
package com.welrivio.droid.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import app.extensions.getAppComponentFromActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import mmv.mmtravel.R

/**
 * This is the activity that is started initially
 */
class AppStartActivity : AppCompatActivity() {

    lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_start_activity)

        //Configure Google analytics
        firebaseAnalytics = Firebase.analytics
        getAppComponentFromActivity(this).setFirebaseAnalytics(firebaseAnalytics)

        // This sets the default for the whole process, so it also applies to other AppCompat
        // activities, not just this one.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
    }

    override fun onResume() {
        super.onResume()
        //register listeners
        getAppComponentFromActivity(this).registerListeners()
    }

    override fun onPause() {
        super.onPause()
        //unregister listeners
        getAppComponentFromActivity(this).unregisterListeners()
    }

}
