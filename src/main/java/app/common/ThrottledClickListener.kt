package app.common

import android.view.View

class ThrottledClickListener(listener: (View) -> Unit) : View.OnClickListener {

    // The last accepted click time is shared by all instances, so clicks within the delay are dropped app-wide.
    override fun onClick(v: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        // With a 150 ms delay, after a click accepted at 1000, a click at 1149 is dropped and one
        // at 1150 passes.
        if (currentTimeMillis >= lastClickTime + VERIFIED_DELAY) {
            lastClickTime = currentTimeMillis
            mDelegate.onClick(v)
        }
    }

    private val mDelegate = View.OnClickListener { listener(it) }

    companion object {
        private const val VERIFIED_DELAY = 150L
        /**
         * Starting at 0 lets the first click through.
         */
        private var lastClickTime: Long = 0
    }

}
