/*
 * Lists the app's products as DTOs and marks which ones have an active user subscription, along
 * with that subscription's latest expiry. When the subscription store is forced, every product is
 * marked subscribed without looking at subscriptions.
 */
package app.subscription

import org.threeten.bp.ZonedDateTime
import app.core.Either
import app.core.ParamOperation
import app.mapping.toDto
import app.subscription2.UserSubscriptionManager
import app.subscriptions3.UserSubscriptionDao
import app.userproduct.UserProductDao
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.subscriptions.UserSubscription
import javax.inject.Inject

class UserProductListUseCase @Inject constructor(
    private val userProductRepository: UserProductDao,
    private val userSubscriptionRepository: UserSubscriptionDao,
    private val subscriptionStore: UserSubscriptionManager,
) : ParamOperation<UserProductListUseCase.UserProductListRequest, UserProductListUseCase.Result, UserProductListUseCase.Param>() {


    sealed class UserProductListRequest

    data class Param(val isDebug: Boolean)

    data class Result(val appProducts: List<UserProductDto>)

    override fun run(param: Param): Either<UserProductListRequest, Result> {
        val products: List<UserProductDto> = userProductRepository.listProducts(param.isDebug)
            .map { it.toDto() }
        /**
         * All user subscriptions are loaded once and filtered per product below.
         */
        val userSubscriptions = userSubscriptionRepository.getAllUsers()

        // A forced store marks every product as subscribed
        return if (subscriptionStore.isForced) {
            products.forEach { product ->
                product.hasActiveSubscription = true
            }
            Either.Right(Result(products))
        } else {
            // Each DTO is changed in place, so the products list returned below carries the new
            // flags and expiry dates.
            products.map { product ->
                val activeUserSubscriptions =
                    userSubscriptions.filter { userSubscription: UserSubscription ->
                        userSubscription.appProductId == product.appProductId
                                && userSubscription.isRunningSubscription()
                                && userSubscription.expiresAfter >= ZonedDateTime.now()
                    }.sortedWith(ExpiresAfterComparator())

                // A subscription counts as active when its product id matches,
                // isRunningSubscription is true and expiresAfter is now or later. The list is
                // sorted latest first, so with expiries in 3 and 10 days, the 10-day one is used.
                product.hasActiveSubscription = activeUserSubscriptions.isNotEmpty()
                // Without an active subscription, expiresAfter keeps the value it got from toDto.
                if (activeUserSubscriptions.isNotEmpty()) product.expiresAfter =
                    activeUserSubscriptions.first().expiresAfter
                product
            }
            Either.Right(Result(products))
        }
    }

    // Latest expiry first
    class ExpiresAfterComparator : Comparator<UserSubscription> {
        /**
         * The arguments are swapped so that later dates sort first.
         */
        override fun compare(left: UserSubscription, right: UserSubscription): Int =
            compareValues(right.expiresAfter, left.expiresAfter)
    }
}
