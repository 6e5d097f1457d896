/*
 * Gives app products a twelve-month subscription, but only while UserSubscriptionManager.isForced
 * is set. run syncs with the store and reads the local user subscriptions and the catalogue. It
 * then extends or creates one row per non-debug app product that has an "m12" catalogue entry, and
 * syncs again. Sync failures are swallowed, and any other exception yields Outcome.Failed.
 */
package app.subscription2

import org.threeten.bp.ZonedDateTime
import app.core.Either
import app.core.ThrowingOperation
import app.subscriptions3.SubscriptionDao
import app.subscriptions3.UserSubscriptionDao
import app.userproduct.UserProductDao
import com.welrivio.core.data.local.subscriptions.UserSubscription
import com.welrivio.core.data.local.userproduct.ProductType
import java.util.concurrent.TimeoutException

class RenewSubscriptionsUseCase(
    private val userSubscriptionRepository: UserSubscriptionDao,
    private val subscriptionRepository: SubscriptionDao,
    private val userProductRepository: UserProductDao,
    private val subscriptionStore: UserSubscriptionManager,
    private val synchroniseSubscriptionUseCase: SyncSubscriptionsUseCase,
) : ThrowingOperation<RenewSubscriptionsUseCase.Outcome>() {

    sealed class Outcome {
        object Skipped : Outcome()
        object Failed : Outcome()
    }

    override fun run(): Either<Outcome, Unit> {
        return try {
            // When isForced is false, nothing is read or written and the result is Skipped.
            if (!subscriptionStore.isForced)
                return Either.Left(Outcome.Skipped)
            // This first sync runs before the reads below, so the lists include the store's data,
            // and its failure does not stop the renewal.
            try {
                synchroniseSubscriptionUseCase.run()
            } catch (e: Exception) {
                // ignore
            }
            val userSubscriptions = userSubscriptionRepository.getAllUsers()
            val allSubscriptions = subscriptionRepository.getAll()
            userProductRepository
                .listProductsByType(ProductType.APP)
                .filter { it.isDebug.not() }
                .forEach { userProduct ->
                    allSubscriptions.firstOrNull {
                        // Only a catalogue entry whose period is exactly "m12" qualifies, and a
                        // product without one is left untouched.
                        it.appProductId == userProduct.appProductId && it.period == "m12"
                    }?.let { remoteSubscription ->
                        val userSubscription = userSubscriptions
                            .firstOrNull {
                                it.appProductId == userProduct.appProductId
                            }
                        // A running row is extended in place, while a missing row or one that is
                        // not running leads to an insert instead.
                        if (userSubscription != null && userSubscription.isRunningSubscription()) {
                            val currentDate = ZonedDateTime.now()
                            // Expiry counts from now, not from the old expiry: a row due in three
                            // months ends twelve months from today, not fifteen.
                            val newExpirationDate = currentDate.plusMonths(12)
                            val updatedSubscription = userSubscription.copy(
                                expiresAfter = newExpirationDate,
                                productId = remoteSubscription.productId
                            )
                            userSubscriptionRepository.update(updatedSubscription)
                        } else {
                            val currentDate = ZonedDateTime.now()
                            val newExpirationDate = currentDate.plusMonths(12)
                            val newUserSubscription = UserSubscription(
                                appProductId = userProduct.appProductId,
                                expiresAfter = newExpirationDate,
                                productId = remoteSubscription.productId
                            )
                            userSubscriptionRepository.insert(newUserSubscription)
                        }
                    }
                }
            // The second sync pushes the rows written above to the store, because
            // SyncSubscriptionsUseCase saves unexpired local rows whose store match is missing or
            // expires earlier.
            try {
                synchroniseSubscriptionUseCase.run()
            } catch (e: Exception) {
                // ignore
            }
            Either.Right(Unit)
        } catch (e: TimeoutException) {
            Either.Left(Outcome.Failed)
        } catch (e: Exception) {
            Either.Left(Outcome.Failed)
        }
    }

}
