/*
 * Observes a lifecycle and, on destroy, tears down the progress styling of one TextView. It
 * cancels its animations, releases its drawable, removes its listeners and drops its entry from
 * the shared styles map.
 */
package com.welrivio.droid.ui.views.progressbutton

import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import java.lang.ref.WeakReference

/**
 * Used to dispose of the Style for the Progress.
 */
internal class ProgressButtonHolder(
    private val textView: WeakReference<TextView>
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Held weakly so the observer does not keep the view alive; if it is already collected,
        // there is nothing to clean up.
        textView.get()?.let { view ->
            view.cancelAnimations()
            view.releaseDrawable()
            view.unbindDetachListener()
            view.unbindAnimation()
            // Removing the style makes isProgressing false for this view.
            styles.remove(view)
        }
    }
}
