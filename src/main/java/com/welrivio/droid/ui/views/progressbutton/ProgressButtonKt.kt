/*
 * Extension functions that register a ButtonStyle for a TextView in the shared styles map and
 * cross-fade text changes. animateText fades the text colour to transparent, swaps the text, then
 * fades back in. Every running animator is recorded in animatorsByView so a new change or teardown
 * can cancel it. setButtonState or prepareProgress must run first, because animateText and
 * currentTextColor read styles[this]!! and throw when no style is registered.
 */
package com.welrivio.droid.ui.views.progressbutton

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.text.SpannableString
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator

/**
 * Drops the view's entry once its list is empty, so containsKey means the view has a tracked
 * animator.
 */
private fun removeAnimator(view: TextView, animator: Animator) {
    if (animatorsByView.containsKey(view)) {
        val animators = animatorsByView[view]!!
        animators.remove(animator)
        if (animators.isEmpty()) {
            animatorsByView.remove(view)
        }
    }
}

fun TextView.cancelAnimations() {
    if (animatorsByView.containsKey(this)) {
        val animators = animatorsByView[this]!!
        // Iterates a copy because cancel fires onAnimationCancel, which calls removeAnimator and
        // edits the same list.
        animators.toMutableList().forEach {
            it.cancel()
        }
        animatorsByView.remove(this)
    }
}

/**
 * Called from each animator's onAnimationStart, so only started animators are tracked.
 */
private fun addTrackedAnimator(view: TextView, animator: Animator) {
    if (animatorsByView.containsKey(view)) {
        animatorsByView[view]?.add(animator)
    } else {
        animatorsByView[view] = mutableListOf(animator)
    }
}

private fun TextView.currentTextColor(): Int {
    val progressButtonStyle = styles[this]!!

    // Takes the tint's colour for the current drawable state, or black if that state has no entry.
    // Without a tint it uses progressColor.
    return progressButtonStyle.backgroundTint?.getColorForState(
        drawableState,
        Color.BLACK
    ) ?: progressButtonStyle.progressColor
}

fun TextView.isProgressing(): Boolean {
    return styles.containsKey(this)
}

private fun TextView.restoreTextColor() {
    if (isProgressing()) {
        val progressButtonStyle = styles[this]!!
        // A tint is restored as a state list so pressed or disabled colours keep working after the
        // fade.
        progressButtonStyle.backgroundTint?.let {
            setTextColor(it)
        } ?: setTextColor(progressButtonStyle.progressColor)
    }
}

@SuppressLint("RestrictedApi")
fun TextView.animateText(
    text: SpannableString?
) {
    // A change that arrives mid-fade cancels the earlier one. Its cancel handler sets the older
    // text and restores the colour before the new fade starts.
    cancelAnimations()

    val progressButtonStyle = styles[this]!!
    val color = currentTextColor()

    // The fade-in runs from the same colour with alpha 0 up to full, e.g. 0xFF2196F3 from
    // 0x002196F3. ArgbEvaluator blends each channel instead of the raw int.
    val showAlphaAnimation = ObjectAnimator.ofInt(this,
        "textColor",
        ColorUtils.setAlphaComponent(color, 0),
        color)
    showAlphaAnimation.duration = progressButtonStyle.fadeInDuration
    showAlphaAnimation.setEvaluator(ArgbEvaluator())
    showAlphaAnimation.addListener(object :
        Animator.AnimatorListener {
        override fun onAnimationStart(
            animation: Animator
        ) {
            addTrackedAnimator(this@animateText, animation)
        }

        override fun onAnimationEnd(
            animation: Animator
        ) {
            removeAnimator(this@animateText, animation)
            restoreTextColor()
        }

        override fun onAnimationCancel(
            animation: Animator
        ) {
            restoreTextColor()
            removeAnimator(this@animateText, animation)
        }

        override fun onAnimationRepeat(
            animation: Animator?
        ) {

        }
    })

    val hideAlphaAnimator = ObjectAnimator.ofInt(
        this,
        "textColor",
        color,
        ColorUtils.setAlphaComponent(color, 0)
    )
    hideAlphaAnimator.setDuration(progressButtonStyle.fadeOutDuration)
    hideAlphaAnimator.setEvaluator(ArgbEvaluator())
    hideAlphaAnimator.addListener(object :
        Animator.AnimatorListener {
        override fun onAnimationStart(
            animation: Animator
        ) {
            addTrackedAnimator(this@animateText, animation)
        }

        // The text is swapped only once it is invisible, then the fade-in starts.
        override fun onAnimationEnd(
            animation: Animator
        ) {
            setText(text)
            showAlphaAnimation.start()
            removeAnimator(this@animateText, animation)
        }

        // A cancelled fade-out still applies its text, just without the fade-in.
        override fun onAnimationCancel(
            animation: Animator
        ) {
            setText(text)
            restoreTextColor()
            removeAnimator(this@animateText, animation)
        }

        override fun onAnimationRepeat(
            animation: Animator
        ) {

        }
    })
    hideAlphaAnimator.start()
}

fun TextView.setAnimatedText(text: String?) {
    // A null text stays null and clears the view's text after the fade-out.
    val spannableText = text?.let { SpannableString(it) }
    animateText(spannableText)
}

/**
 * A null style falls back to a default ButtonStyle. useTextViewColors takes the view's current
 * colours as the tint; otherwise textColorRes, when set, is resolved into progressColor.
 */
fun TextView.setButtonState(buttonStyle: ButtonStyle?) {
    val style = buttonStyle ?: ButtonStyle()
    if (style.useTextViewColors) {
        style.backgroundTint = textColors
    } else if (style.textColorRes != null) {
        style.progressColor = ContextCompat.getColor(context, style.textColorRes!!)
    }
    bindDetachListener()
    styles[this] = style
}

/**
 * Builds the style through a receiver lambda, e.g. prepareProgress { useTextViewColors = true },
 * then registers it.
 */
fun TextView.prepareProgress(params: ButtonStyle.() -> Unit = {}) {
    val buttonStyle = ButtonStyle()
    buttonStyle.params()
    setButtonState(buttonStyle)
}
