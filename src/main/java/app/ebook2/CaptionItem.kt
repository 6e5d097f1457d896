/*
 * Pairs a Caption with a mutable selection flag that CaptionListAdapter reads and sets.
 */
package app.ebook2

import com.welrivio.core.data.remote.pois.Caption

class CaptionItem(val caption: Caption) {
    var isSelected = false
}
