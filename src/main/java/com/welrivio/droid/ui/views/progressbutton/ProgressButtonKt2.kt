/*
 * Keeps per-TextView progress button state (style, running animators, current drawable) in
 * weak-keyed maps, so entries go away once a view is collected. It also offers listeners that tie
 * this state to attach and detach events. The detach listener cancels animations for styled views,
 * and the animation listener starts an Animatable drawable on attach and stops it on detach.
 * releaseDrawable removes the stored drawable, stops it and clears its callback, while
 * bindToLifecycle hands the button to a lifecycle observer through a weak reference.
 */
package com.welrivio.droid.ui.views.progressbutton

import android.animation.Animator
import android.graphics.drawable.Animatable
import android.view.View
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference
import java.util.WeakHashMap

internal val styles = WeakHashMap<TextView, ButtonStyle>()
internal val animatorsByView = WeakHashMap<TextView, MutableList<Animator>>()
internal val stateByView = WeakHashMap<TextView, DrawableViewData>()

private val detachListener = object : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {}

    @MainThread
    override fun onViewDetachedFromWindow(v: View) {
        // Only views that have a style entry are cast and have their animations cancelled.
        if (styles.containsKey(v)) {
            (v as TextView).cancelAnimations()
        }
    }
}

@MainThread
private fun removeAnimationListener(view: TextView) {
    view.removeOnAttachStateChangeListener(animationListener)
}

private val animationListener = object : View.OnAttachStateChangeListener {
    @MainThread
    override fun onViewAttachedToWindow(view: View) {
        stateByView[view]?.let { data ->
            (data.drawable as? Animatable)?.start()
        }
    }

    @MainThread
    override fun onViewDetachedFromWindow(view: View) {
        stateByView[view]?.let { data ->
            (data.drawable as? Animatable)?.stop()
        }
    }
}

@MainThread
fun TextView.bindDetachListener() {
    addOnAttachStateChangeListener(detachListener)
}

@MainThread
fun TextView.unbindDetachListener() {
    removeOnAttachStateChangeListener(detachListener)
}

@MainThread
fun TextView.bindAnimation() {
    addOnAttachStateChangeListener(animationListener)
}

@MainThread
fun TextView.unbindAnimation() {
    removeAnimationListener(this)
}

@MainThread
fun LifecycleOwner.bindToLifecycle(button: TextView) {
    lifecycle.addObserver(ProgressButtonHolder(WeakReference(button)))
}

@MainThread
fun TextView.releaseDrawable() {
    stateByView.remove(this)?.let { data ->
        data.drawable.let { drawable ->
            (drawable as? Animatable)?.stop()
            drawable.callback = null
        }
    }
}
