package app.products

import app.mapping.toDto
import app.scheduling.SchedulerFacade
import app.userproduct.UserProductDao
import com.welrivio.core.application.products.ProductSearchResult
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.userproduct.ProductType
import fb.b_2
import fb.h_2
import fb.q_2
import java.util.Calendar

class GpxSearchViewModel(
    private val userProductRepository: UserProductDao,
    private val schedulerFacade: SchedulerFacade,
    private val productFilter: ProductFilter
) {

    private val searchTermSubject: ec.a_2<String> = ec.a_2.K("")

    fun setSearchTerm(term: String) = searchTermSubject.e(term)

    fun searchResults(): q_2<ProductSearchResult> = searchTermSubject
        .E { term ->
            searchIn(term, allRenneRel.E())
        }

    private fun searchIn(term: String, products: q_2<List<UserProductDto>>): q_2<ProductSearchResult> =
        products.s { list -> buildSearchResult(term, this, list) }

    /**
     * An empty term yields no products with isFiltered false. A whitespace-only term is filtered,
     * but filterByTerm then returns the whole list.
     */
    private fun buildSearchResult(
        term: String,
        vm: GpxSearchViewModel,
        list: List<UserProductDto>
    ): ProductSearchResult = if (term.isEmpty()) {
        ProductSearchResult(
            isFiltered = false,
            products = emptyList(),
            term = term
        )
    } else {
        ProductSearchResult(
            isFiltered = true,
            products = vm.productFilter.filterByTerm(products = list, term = term),
            term = term
        )
    }

    val recentProducts: h_2<List<UserProductDto>>
        get() = allRenneRel.r { list ->
            list.takeRecentlyOpened(5)
        }

    val remainingProducts: h_2<List<UserProductDto>> get() = allRenneRel.r { list -> list.topRemainingByTitle(5) }

    /**
     * This is a getter, so each access builds a new repository query. recentProducts,
     * remainingProducts and each search observe separately.
     */
    private val allRenneRel: h_2<List<UserProductDto>>
        get() {
            return userProductRepository.observeProductsByType(productType = ProductType.GPX)
                .C(schedulerFacade.mainScheduler())
                .r { list -> list.map { product -> product.toDto() } }
        }

    fun markOpened(userProductDto: UserProductDto): b_2 {
        // This passes the current device time to setValidUntil for the product's userProductId.
        return userProductRepository.setValidUntil(userProductDto.userProductId, Calendar.getInstance().time)
    }

}
