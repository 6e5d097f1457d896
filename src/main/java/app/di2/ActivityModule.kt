/*
 * Exposes the wrapped activity as the injectable Context, so anything built with it is tied to
 * that activity's lifetime.
 */
package app.di2

import dagger.Module
import dagger.Provides
import android.app.Activity
import android.content.Context

@Module
class ActivityModule(private val activity: Activity) {

    @Provides
    fun activityContext(): Context = activity
}
