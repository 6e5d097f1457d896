/*
 * Exposes reactive views of the GPX user products: search results for the latest term, the five
 * most recently opened products, and the remaining ones sorted by title. Each read of allRenneRel
 * builds a new Flowable from the DAO and maps it to DTOs, so every consumer gets its own upstream.
 * setSearchTerm pushes into a subject, and searchResults switches to a fresh product stream for
 * each term, dropping the previous one. markOpened writes the current time through setValidUntil
 * on the DAO.
 */
package app.products

import app.mapping.toDto
import app.scheduling.SchedulerFacade
import app.userproduct.UserProductDao
import com.welrivio.core.application.products.ProductSearchResult
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.userproduct.ProductType
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.Calendar
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class GpxSearchViewModel @Inject constructor(
    private val userProductRepository: UserProductDao,
    private val schedulerFacade: SchedulerFacade,
    private val productFilter: ProductFilter
) {

    /**
     * The empty default means a new subscriber to searchResults first gets a non-searching, empty
     * result once products arrive.
     */
    private val searchTermSubject: BehaviorSubject<String> = BehaviorSubject.createDefault("")

    fun setSearchTerm(term: String) = searchTermSubject.onNext(term)

    fun searchResults(): Observable<ProductSearchResult> = searchTermSubject
        .switchMap { term ->
            searchIn(term, allRenneRel.toObservable())
        }

    private fun searchIn(term: String, products: Observable<List<UserProductDto>>): Observable<ProductSearchResult> =
        products.map { list -> buildSearchResult(term, this, list) }

    /**
     * An empty term yields no products with isSearching false. A whitespace-only term is filtered,
     * but filterByTerm then returns the whole list.
     */
    private fun buildSearchResult(
        term: String,
        vm: GpxSearchViewModel,
        list: List<UserProductDto>
    ): ProductSearchResult = if (term.isEmpty()) {
        ProductSearchResult(
            isSearching = false,
            searchResult = emptyList(),
            query = term
        )
    } else {
        ProductSearchResult(
            isSearching = true,
            searchResult = vm.productFilter.filterByTerm(products = list, term = term),
            query = term
        )
    }

    val recentProducts: Flowable<List<UserProductDto>>
        get() = allRenneRel.map { list ->
            list.takeRecentlyOpened(5)
        }

    /**
     * Both lists use the same descending lastOpened sort and the same cut of five, so together
     * they hold every product exactly once.
     */
    val remainingProducts: Flowable<List<UserProductDto>> get() = allRenneRel.map { list -> list.topRemainingByTitle(5) }

    private val allRenneRel: Flowable<List<UserProductDto>>
        get() {
            return userProductRepository.observeProductsByType(type = ProductType.GPX)
                .subscribeOn(schedulerFacade.mainScheduler())
                .map { list -> list.map { product -> product.toDto() } }
        }

    fun markOpened(userProductDto: UserProductDto): Completable {
        return userProductRepository.setValidUntil(userProductDto.userProductId, Calendar.getInstance().time)
    }

}
