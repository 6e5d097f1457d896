/*
 * For one book type, loads APP products as DTOs, marks which ones have an active subscription, and
 * splits them into up to five recently opened products plus the rest sorted by title, returned as
 * a Right. When isForced is set, every product is marked active. Otherwise each product is checked
 * against all stored subscriptions by appProductId. The flags are written into the DTO objects
 * themselves, so both result lists carry them.
 */
package app.products

import org.threeten.bp.ZonedDateTime
import app.core.Either
import app.core.ParamOperation
import app.mapping.toDto
import app.subscription2.UserSubscriptionManager
import app.subscriptions3.UserSubscriptionDao
import app.userproduct.UserProductDao
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.userproduct.BookType
import com.welrivio.core.data.local.userproduct.ProductType
import javax.inject.Inject

class RecentlyOpenedUseCase @Inject constructor(
    private val userProductRepository: UserProductDao,
    private val userSubscriptionRepository: UserSubscriptionDao,
    private val subscriptionStore: UserSubscriptionManager
) : ParamOperation<RecentlyOpenedUseCase.Request, RecentlyOpenedUseCase.Result, RecentlyOpenedUseCase.Param>() {

    sealed class Request

    override fun run(param: Param): Either<Request, Result> {
        val bookType = param.bookType

        // all app products of the requested book type as DTOs
        val userProducts = userProductRepository.listProductsByType(ProductType.APP)
            .filter { it.bookType == bookType }
            .map { it.toDto() }

        // all subscriptions as domain objects
        val subscriptions = userSubscriptionRepository.getAllUsers()

        // populate subscriptions
        if (subscriptionStore.isForced) {
            userProducts.forEach { it.hasActiveSubscription = true }
        } else {
            // The list that map returns is not kept; only the property writes on each product take
            // effect.
            userProducts.map { product ->
                val active = subscriptions.filter {
                    it.appProductId == product.appProductId
                        && it.isRunningSubscription()
                        && it.expiresAfter >= ZonedDateTime.now()
                }
                product.hasActiveSubscription = active.any()
                if (active.any()) {
                    // the latest expiry among the running subscriptions
                    product.expiresAfter = active.sortedByDescending { it.expiresAfter }.first().expiresAfter
                }
                product
            }
        }

        // up to 5 most recently opened products, and the rest sorted by title
        val recent = userProducts.takeRecentlyOpened(5)
        val remaining = userProducts.topRemainingByTitle(5)

        return Either.Right(Result(recent, remaining))
    }

    data class Param(val bookType: BookType)

    data class Result(
        val recently: List<UserProductDto>,
        val remaining: List<UserProductDto>
    )
}
