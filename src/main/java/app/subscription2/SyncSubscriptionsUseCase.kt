package app.subscription2

import org.threeten.bp.ZonedDateTime
import app.core.Either
import app.core.EventBus
import app.core.ThrowingOperation
import app.subscriptions.SubscriptionStore
import app.subscriptions3.UserSubscriptionDao
import com.welrivio.core.data.local.subscriptions.UserSubscription
import java.util.concurrent.TimeoutException
import javax.inject.Inject

/**
 * Two-way sync between the subscription store and the local table. Local rows that have expired
 * take part in neither direction.
 */
class SyncSubscriptionsUseCase @Inject constructor(
    private val userSubscriptionRepository: UserSubscriptionDao,
    private val userSubscriptionProvider: SubscriptionStore,
    private val eventBus: EventBus,
) : ThrowingOperation<SyncSubscriptionsUseCase.SyncOutcome>() {

    sealed class SyncOutcome {
        object Failed : SyncOutcome()
        object Skipped : SyncOutcome()
    }

    private fun applyLocalUpdates(
        storeSubscriptions: List<UserSubscription>,
        userSubscriptions: List<UserSubscription>
    ) {
        storeSubscriptions.forEach { userSubscription ->
            val storeProductId = userSubscription.appProductId
            val storeProductName = userSubscription.productId
            // A match needs both appProductId and productId, so a plan change for one product is
            // inserted as a new row, not as an update.
            val matchingSubscription = userSubscriptions.firstOrNull { subscription ->
                subscription.appProductId == storeProductId && subscription.productId == storeProductName
            }
            if (matchingSubscription == null) {
                userSubscriptionRepository.insert(userSubscription)
            } else {
                // Only expiresAfter is taken from the store; all other local fields stay as they
                // are.
                val updatedUserSubscription = matchingSubscription.copy(
                    expiresAfter = userSubscription.expiresAfter
                )
                userSubscriptionRepository.update(updatedUserSubscription)
            }
        }
        // Posted once per run, even when the store list is empty.
        eventBus.post(
            SubscriptionEvent.SubscriptionsChanged
        )
    }


    private fun applyRemoteUpdates(
        storeSubscriptions: List<UserSubscription>,
        userSubscriptions: List<UserSubscription>,
    ) {
        userSubscriptions.forEach { userSubscription ->
            val matchingSubscription = storeSubscriptions.firstOrNull { storeSubscription ->
                storeSubscription.appProductId == userSubscription.appProductId
                        && storeSubscription.productId == userSubscription.productId
            }
            // A local row with no store match is always saved to the store; a matched one only
            // when its expiry is before the local one.
            if (matchingSubscription == null || matchingSubscription.expiresAfter.isBefore(userSubscription.expiresAfter)) {
                userSubscriptionProvider.save(userSubscription)
            }
        }
    }

    override fun run(): Either<SyncOutcome, Unit> {
        return try {
            // Subscriptions known to the subscription store.
            val storeSubscriptions: List<UserSubscription> = userSubscriptionProvider.getSubscriptions()

            // Get list of user subscriptions that is not expired yet.
            val userSubscriptions = userSubscriptionRepository.getAllUsers()
                .filter { subscription ->
                    subscription.expiresAfter.compareTo(ZonedDateTime.now()) >= 0
                }

            // Store subscriptions missing locally are inserted, matching ones take the store's expiry date.
            applyLocalUpdates(storeSubscriptions, userSubscriptions)

            // Local subscriptions are saved to the store where it has no match or its match needs updating.
            applyRemoteUpdates(storeSubscriptions, userSubscriptions)
            // Right only when both passes finish. A failure midway leaves the earlier writes in
            // place and returns Failed.
            Either.Right(Unit)
        } catch (e: TimeoutException) {
            Either.Left(SyncOutcome.Failed)
        } catch (e: Exception) {
            Either.Left(SyncOutcome.Failed)
        }
    }
}
