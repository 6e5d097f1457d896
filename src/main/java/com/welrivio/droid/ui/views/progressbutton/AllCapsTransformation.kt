/*
 * Displays a TextView's text in upper case without changing the stored text, using the default
 * locale. When the source carries spans, such as styles, they are copied onto the upper-cased copy
 * at the same offsets so formatting survives.
 */
package com.welrivio.droid.ui.views.progressbutton

import android.graphics.Rect
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.TransformationMethod
import android.view.View
import java.util.Locale

class AllCapsTransformation : TransformationMethod {
    override fun getTransformation(source: CharSequence?, view: View): CharSequence? {
        if (source == null) {
            return null
        }

        // Follows the device locale, so e.g. a Turkish locale maps "i" to a dotted capital.
        val text = source.toString().uppercase(Locale.getDefault())
        if (source is Spanned) {
            val s = SpannableString(text)
            TextUtils.copySpansFrom(source, 0, source.length, null, s, 0)
            return s
        }
        return text
    }

    /**
     * Focus changes need no work because the result depends only on the text.
     */
    override fun onFocusChanged(
        view: View, sourceText: CharSequence, focused: Boolean, direction: Int,
        previouslyFocusedRect: Rect?
    ) {

    }
}
