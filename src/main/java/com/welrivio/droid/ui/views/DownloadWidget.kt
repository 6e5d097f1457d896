/*
 * Shows a banner with a title and percentage bar for a running load that slides in from above and
 * slides back out when the load completes. The create factory holds the lifecycle: given the
 * previous widget (or null) and the latest LoadingProgress, it inflates, re-shows, updates or
 * hides the widget. It returns the widget the caller should pass back on the next call. The hidden
 * flag tracks which slide was last started, so create knows when a hidden widget must be shown
 * again.
 */
package com.welrivio.droid.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RelativeLayout
import com.welrivio.core.application.content.LoadingProgress
import android.widget.ProgressBar
import android.widget.TextView
import mmv.mmtravel.R

class DownloadWidget @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private var hidden = false

    init {
        inflate(context, R.layout.download_widget, this)
    }

    fun hide() {
        hidden = true
        animate()
                .translationY(-measuredHeight.toFloat())
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setDuration(1000)
    }

    fun show() {
        hidden = false
        // Starts one full height above its resting place so the animation to 0 slides it down into
        // view.
        translationY = -measuredHeight.toFloat()
        visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progressBar).progress = 0

        animate()
                .translationY(0f)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setDuration(1000)
                .withEndAction { }
    }

    fun setProgress2(current: Int, total: Int) {
        // The value is a whole percentage, e.g. current 3 and total 12 give 0.25 × 100 = 25.
        findViewById<ProgressBar>(R.id.progressBar).progress = ((current.toDouble() / total.toDouble()) * 100.0).toInt()
    }

    fun setTitle(stringRes: Int) {
        findViewById<TextView>(R.id.downloadTitle).text = context.getString(stringRes)
    }

    companion object FACTORY {
        /**
         * Returns null when there is no view, otherwise the widget to keep. That is the new one,
         * or the one passed in, even after hiding it.
         */
        fun create(view: View?, showDownloadWidget: DownloadWidget?, progress: LoadingProgress, stringRes: Int): DownloadWidget? {
            if (view == null) {
                return null
            }

            // First unfinished progress with no widget yet: the stub's layout must have a
            // DownloadWidget as root for the cast to hold.
            if (showDownloadWidget == null && (progress.current != progress.total)) {

                val stub = view.findViewById<ViewStub>(R.id.stub_downloadView)
                val viewStub = stub.inflate() as DownloadWidget
                viewStub.setTitle(stringRes)

                viewStub.show()
                viewStub.setProgress2(progress.current, progress.total)

                return viewStub
            } else if (progress.current != progress.total) {
                if(showDownloadWidget != null) {
                    if (showDownloadWidget.hidden) {
                        showDownloadWidget.show()
                    }
                    showDownloadWidget.setProgress2(progress.current, progress.total)
                }
            } else {
                if(showDownloadWidget != null) {
                    showDownloadWidget.hide()
                }
            }

            return showDownloadWidget
        }
    }
}
