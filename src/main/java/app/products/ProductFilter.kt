/*
 * Matches a term against titles ignoring case, or against ISBNs with hyphens stripped from both
 * sides and case kept. A blank term returns the list unchanged.
 */
package app.products

import com.welrivio.core.application.products.UserProductDto
import javax.inject.Inject

class ProductFilter @Inject constructor() {

    fun filterByTerm(products: List<UserProductDto>, term: String): List<UserProductDto> =
        if (term.isBlank()) {
            products
        } else {
            products.filter {
                it.title.contains(
                    term,
                    ignoreCase = true
                ) || it.isbn.replace("-", "").contains(term.replace("-", ""))
            }
        }

}
