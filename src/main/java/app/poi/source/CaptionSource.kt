/*
 * Exposes captions both as a property and through getAllCaptions.
 */
package app.poi.source

import com.welrivio.core.data.remote.pois.Caption

interface CaptionSource {
    val captions: List<Caption>

    fun getAllCaptions(): List<Caption>
}
