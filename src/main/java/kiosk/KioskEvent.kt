/*
 * Event types on the app bus that carry a kiosk filter term or a filtered product result tagged
 * with its book type.
 */
package kiosk

import app.core.AppEvent
import com.welrivio.core.application.products.ProductSearchResult
import com.welrivio.core.data.local.userproduct.BookType

sealed class KioskEvent : AppEvent() {
    data class FilterChanged(val term: String): KioskEvent()
    data class FilteredProducts(val result: ProductSearchResult, val bookType: BookType): KioskEvent()
}
