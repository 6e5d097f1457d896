// Stand-in for Firebase Analytics, which is not served here and needs Google's servers: it keeps
// every event logged, in order, where a run or test can read it.
package com.google.firebase.analytics

import android.os.Bundle

class FirebaseAnalytics {

    val loggedEvents = mutableListOf<Pair<String, Bundle>>()

    fun logEvent(name: String, params: Bundle?) {
        loggedEvents.add(name to (params ?: Bundle()))
    }

    object Event {
        const val SCREEN_VIEW = "screen_view"
    }

    object Param {
        const val SCREEN_NAME = "screen_name"
        const val SCREEN_CLASS = "screen_class"
    }
}
