package app.di2

import android.app.Activity
import android.content.Context

class ActivityModule(private val activity: Activity) {

    /**
     * Returns the Activity itself, so the Context carries that activity's theme and lifetime.
     */
    fun activityContext(): Context = activity
}
