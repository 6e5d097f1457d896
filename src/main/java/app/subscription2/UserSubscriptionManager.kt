package app.subscription2

import org.threeten.bp.ZonedDateTime
import app.mapping.toDto
import app.subscriptions3.SubscriptionDao
import app.subscriptions3.UserSubscriptionDao
import app.userproduct.UserProductDao
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.application.subscription.UserSubscriptionDto
import com.welrivio.core.data.local.subscriptions.Subscription
import com.welrivio.core.data.local.subscriptions.UserSubscription
import com.welrivio.core.data.local.userproduct.ProductType
import com.welrivio.core.data.local.userproduct.UserProduct
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.functions.BiFunction

/**
 * Manages user subscriptions, offering methods to observe active subscriptions,
 * filter and merge subscription data with user products, and more. Subscriptions can be forced via [isForced].
 * [activeUserProducts] is an observable list of app user products.
 * [productMerger] combines filtered subscriptions with app user products.
 *
 * @constructor Creates a new UserSubscriptionManager with the given dependencies.
 *
 * @param userProductRepository the [UserProductDao] for accessing user products data
 * @param subscriptionRepo the [SubscriptionDao] for accessing subscriptions data
 * @param userSubscriptionRepository the [UserSubscriptionDao] for accessing user subscriptions data
 * @param userSubscriptionToUpdateMessageBus the [SubscriptionUpdateStore] for sending updates related to user subscriptions
 * @param userSubscriptionNotificationService the [SubscriptionNotifier] for sending notifications about user subscriptions
 * @param synchroniseSubscriptionUseCase the [SyncSubscriptionsUseCase] for synchronizing subscriptions
 */
class UserSubscriptionManager(
    userProductRepository: UserProductDao,
    private val subscriptionRepo: SubscriptionDao,
    private val userSubscriptionRepository: UserSubscriptionDao,
    private val userSubscriptionToUpdateMessageBus: SubscriptionUpdateStore,
    private val userSubscriptionNotificationService: SubscriptionNotifier,
    private val synchroniseSubscriptionUseCase: SyncSubscriptionsUseCase
) {
    /**
     * Whether the subscriptions are forced
     */
    var isForced = false
        /**
         * Only setSubscriptionsForced changes this flag. It lives in memory only, so every new
         * instance starts with false.
         */
        private set

    /**
     * Observes user products of type [ProductType.APP]
     */
    private val activeUserProducts: Flowable<List<UserProduct>> = userProductRepository
        .observeProductsByType(ProductType.APP)

    /**
     * Merges filtered subscriptions with the user products, failing when a subscription has no matching product
     */
    private val productMerger: BiFunction<List<UserSubscription>, List<UserProduct>, List<UserSubscriptionDto>> =
        BiFunction { subscriptions, products ->
            subscriptions.map { subscription ->
                val matchingProduct = products
                    .first {
                        // Matching uses appProductId only, so several subscriptions for one
                        // product all map to that same product.
                        it.appProductId == subscription.appProductId
                    }
                UserSubscriptionDto(
                    endTime = subscription.expiresAfter,
                    userProductDto = matchingProduct.toDto()
                )
            }
        }

    /**
     * Filters a List of [UserSubscription] and return only running subscriptions
     */
    private fun filterRunningSubscriptions(subscriptions: List<UserSubscription>) =
        subscriptions.filter { it.isRunningSubscription() }

    /**
     * Observes all user subscriptions, keeps the running ones
     * and merges them with the app user products
     *
     * @return a Single of a List of [UserSubscriptionDto] representing all active subscriptions
     */
    fun observeActiveSubscriptions(): Flowable<List<UserSubscriptionDto>> =
        userSubscriptionRepository
            .observeAllUsers()
            .map { filterRunningSubscriptions(it) }
            // Combined, not withLatestFrom: the two queries run in parallel, and a subscription list
            // that came before the first product list was dropped, so nothing was ever published.
            .let { Flowable.combineLatest(it, activeUserProducts, productMerger) }

    /**
     * Retrieves a list of subscriptions for a given product
     *
     * @param appProductDto the product for which to retrieve subscriptions
     * @return a Maybe of a List of [Subscription] objects
     */
    fun getSubscriptionsForProduct(appProductDto: UserProductDto): Maybe<List<Subscription>> =
        subscriptionRepo.getByAppProductId(appProductDto.appProductId)

    /**
     * Retrieves a boolean status of a subscription for a given product,
     * taking [isForced] into account
     *
     * @param userProductDto the product for which to retrieve subscription status
     * @return a Maybe with a boolean status of the subscription
     */
    fun getSubscriptionStatus(userProductDto: UserProductDto): Maybe<Boolean> =
        userSubscriptionRepository.observeByUser(userProductDto.appProductId)
            .flatMap { userSubscriptions ->
            val runningSubscription = userSubscriptions
                .firstOrNull {
                    it.isRunningSubscription()
                }

            // GPX products report false even when forced or when a running subscription exists.
            if (userProductDto.productType == ProductType.GPX){
                Maybe.just(false)
            } else {
                // When forced, every non-GPX product reports true, even with no subscription rows.
                if (runningSubscription?.isRunningSubscription() == true || isForced)
                    Maybe.just(true)
                else Maybe.just(false)
            }
    }

    /**
     * Checks if a user product has an active subscription,
     * taking [isForced] into account
     *
     * @param activeUserSubscriptions A list of [UserSubscriptionDto] representing the user's active subscriptions.
     * @param userProductDto the product to check
     * @return a boolean representation of whether the product has an active subscription
     */
    fun hasActiveSubscription(
        activeUserSubscriptions: List<UserSubscriptionDto>,
        userProductDto: UserProductDto
    ): Boolean {
        // The GPX check comes first, so forcing never turns GPX products on.
        if (userProductDto.productType == ProductType.GPX) return false
        return (isForced) ||
                (activeUserSubscriptions.any { it.userProductDto.appProductId == userProductDto.appProductId })
    }

    /**
     * Synchronizes a purchase with the system after user has
     * acquired a subscription
     *
     * @param skus a list of SKU product IDs
     * @param purchaseToken a token for the purchase
     * @param purchaseTime the time the purchase was made
     * @return a Single of a boolean representing the sync status of the purchase
     */
    fun syncPurchase(skus: ArrayList<String>, purchaseToken: String, purchaseTime: Long): Flowable<Boolean> =
        subscriptionRepo
            .observeAll()
            .map { subscriptions ->
                skus.mapNotNull { sku -> subscriptions.firstOrNull { it.productId == sku } }
            }
            .flatMap { subscriptions ->
                subscriptions.forEach { subscription ->
                    val userSubscription =
                        userSubscriptionRepository
                            .getByUser(subscription.appProductId)
                            .firstOrNull()
                    val date = ZonedDateTime.now()
                    // The month count comes from the product id, so a SKU's plan decides the
                    // length.
                    val expiredDate = date.plusMonths(
                        Subscription.parseMonthCount(subscription.productId).toLong()
                    )
                    // First purchase for this product: a new row is inserted with the token and
                    // purchase time.
                    if (userSubscription == null) {
                        val newUserSubscription = UserSubscription(
                            appProductId = subscription.appProductId,
                            expiresAfter = expiredDate,
                            productId = subscription.productId,
                            purchaseToken = purchaseToken,
                            purchaseTime = purchaseTime
                        )
                        userSubscriptionRepository.insert(newUserSubscription)
                        // Moves on to the next subscription only; the other SKUs are still
                        // handled.
                        return@forEach
                    }
                    // When the newly computed expiry matches the stored one under D(), the
                    // purchase counts as already applied and nothing is written.
                    if (expiredDate.toLocalDate() == userSubscription.expiresAfter.toLocalDate()) return@forEach
                    // Otherwise b0 is applied to the stored expiry, not the current date, and the
                    // token and time are replaced by this purchase.
                    val updatedSubscription = userSubscription.copy(
                        expiresAfter = userSubscription.expiresAfter.plusMonths(
                            Subscription.parseMonthCount(subscription.productId).toLong()
                        ),
                        productId = subscription.productId,
                        purchaseToken = purchaseToken,
                        purchaseTime = purchaseTime
                    )
                    // Listeners get the update before the row is written.
                    userSubscriptionToUpdateMessageBus.postUpdate(updatedSubscription)
                    userSubscriptionRepository.update(updatedSubscription)
                }
                // There is no false path here: true is emitted once the loop finishes, even when
                // no SKU matched a subscription.
                Flowable.just(true)
            }
            .map {
                // Notifications are sent for every emission, including when no SKU matched.
                userSubscriptionNotificationService.sendNotifications()
                it
            }

    /**
     * Sets whether subscriptions are forced
     *
     * @param returnTrue a boolean representing whether subscriptions are forced
     */
    fun setSubscriptionsForced(returnTrue: Boolean) {
        // Read by getSubscriptionStatus, hasActiveSubscription and RenewSubscriptionsUseCase.
        isForced = returnTrue
    }

    /**
     * Transfers a subscription to a new token
     *
     * @param purchaseToken the old token
     * @param outToken the new token
     * @return a Maybe of a boolean representing its current state
     */
    fun transferSubscription(purchaseToken: String, outToken: String): Maybe<Boolean> =
        userSubscriptionRepository
            .getByKey(purchaseToken)
            .flatMap { userSubscription ->
                val updatedSubscription = userSubscription.copy(outToken = outToken)
                // The row keeps the purchase with its new token (deleting it lost the purchase
                // before the sync below could send it).
                io.reactivex.Completable.fromAction { userSubscriptionRepository.update(updatedSubscription) }
                    .andThen(
                        Maybe.fromCallable {
                            // Runs only after the update completes; the sync outcome is not
                            // checked and true is returned.
                            synchroniseSubscriptionUseCase.run()
                            true
                        }
                    )
            }
}
