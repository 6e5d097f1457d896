/*
 * Adds to MapLayer a replaceable list of elements and one protected slot for a click callback,
 * which subclasses can call with the clicked elements or null.
 */
package com.welrivio.droid.ui.map.layers

import android.content.Context
import android.util.AttributeSet

abstract class ElementsMapLayer<ElementType> : MapLayer {
    var elements = listOf<ElementType>()
    protected var elementsClickedListener: ((List<ElementType>?) -> Unit)? = null

    /**
     * A later call replaces the earlier listener.
     */
    fun setOnElementsClickedListener(listener: (List<ElementType>?) -> (Unit)) {
        elementsClickedListener = listener
    }

    @JvmOverloads
    constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr)
}
