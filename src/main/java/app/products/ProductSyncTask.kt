/*
 * Copies remote app products into local APP user products and in-app purchases into the
 * subscription table. run reads the debug flag from AppSettings and syncs products, then syncs
 * subscriptions. It then posts Content, Loading and Idle in that order and returns Right. Before
 * products are read, the bundled products database asset is copied to productsDbFile, and the
 * asset name depends on the debug flag. Products and subscriptions are only inserted or updated
 * here, never deleted.
 */
package app.products

import app.catalog.InAppPurchaseProvider
import app.catalog.ProductProvider
import app.content.AssetsHelper
import app.content.ContentStorage
import app.core.Either
import app.core.EventBus
import app.core.ThrowingOperation
import app.settings2.AppSettings
import app.subscriptions3.SubscriptionDao
import app.userproduct.UserProductDao
import com.welrivio.core.data.local.subscriptions.Subscription
import com.welrivio.core.data.local.userproduct.BookType
import com.welrivio.core.data.local.userproduct.ProductType
import com.welrivio.core.data.local.userproduct.UserProduct
import com.welrivio.core.data.remote.product.Product
import java.util.Calendar
import java.util.Date
import javax.inject.Inject

class ProductSyncTask @Inject constructor(
    private val userProductRepository: UserProductDao,
    private val subscriptionRepo: SubscriptionDao,
    private val inAppPurchaseRepo: InAppPurchaseProvider,
    private val productRepo: ProductProvider,
    private val userSettingsService: AppSettings,
    private val applicationFileHelper: ContentStorage,
    private val assetsHelper: AssetsHelper,
    private val eventBus: EventBus
) : ThrowingOperation<ProductSyncTask.Params>() {


    /**
     * A non-null userProduct is overwritten without any change check. Its appProductId, eaId,
     * creationDate and lastOpenedDate are kept, and every other listed field comes from product.
     * year is always 2018 and isbn is always empty.
     */
    private fun saveUserProduct(product: Product, userProduct: UserProduct?, isDebug: Boolean) {
        if (userProduct != null) {
            // user product already exists on device, update it
            userProductRepository.updateProduct(
                userProduct.copy(
                    title = product.name,
                    appContentId = product.appStoreId,
                    year = 2018,
                    isbn = "",
                    numberOfTracks = product.trackCount,
                    numberOfPOIs = product.poiCount,
                    minLatitude = product.minLatitude,
                    maxLatitude = product.maxLatitude,
                    minLongitude = product.minLongitude,
                    maxLongitude = product.maxLongitude,
                    productType = ProductType.APP,
                    bookType = BookType.parse(product.type),
                    isDebug = isDebug,
                    shopUrl = product.shopUrl
                )
            )
        } else {
            // doesn't exist yet, add it
            userProductRepository.insertProduct(
                UserProduct(
                    eaId = 0,
                    appProductId = product.appProductId,
                    year = 2018,
                    numberOfTracks = product.trackCount,
                    numberOfPOIs = product.poiCount,
                    minLatitude = product.minLatitude,
                    maxLatitude = product.maxLatitude,
                    minLongitude = product.minLongitude,
                    maxLongitude = product.maxLongitude,
                    productType = ProductType.APP,
                    bookType = BookType.parse(product.type),
                    isDebug = isDebug,
                    shopUrl = product.shopUrl,
                    creationDate = Calendar.getInstance().time,
                    lastOpenedDate = Date(0),
                    appContentId = product.appStoreId,
                    title = product.name,
                    isbn = ""
                )
            )
        }
    }

    /**
     * Local rows are keyed by appProductId joined with isDebug, so one app can have a release row
     * and a debug row. If two rows share a key, toMap keeps the later one.
     */
    private fun syncProducts(isDebug: Boolean) {
        // copy assets in order to access local database
        assetsHelper.copyAssetTo(
            applicationFileHelper.getProductsDbName(isDebug),
            applicationFileHelper.productsDbFile
        )

        // get apps
        val products = productRepo.products

        // get user products persisted in local db
        val userProducts = userProductRepository.listProductsByType(ProductType.APP)

        // save the userProducts adressable by appProductId
        val userProductIds = userProducts
            .map { Pair("${it.appProductId}${it.isDebug}", it) }
            .toMap()

        // if remote app wasnt found locally save it
        for (product in products) {
            // With appProductId 42 a release product looks up "42false"; a product whose version
            // is neither 0 nor 1 is never saved.
            if (product.version == 1) {
                // release version
                saveUserProduct(product, userProductIds["${product.appProductId}false"], false)
            }

            // Version 0 products are skipped entirely when debugging is off; with debugging on,
            // their rows use the key ending in "true", e.g. "42true".
            if (isDebug && product.version == 0) {
                // debug version only if debugging is enabled
                saveUserProduct(product, userProductIds["${product.appProductId}true"], true)
            }
        }
    }

    /**
     * Local subscriptions are never updated or removed. The lookup map is not refreshed while
     * inserting, so two remote purchases with the same new productId are both inserted.
     */
    private fun syncSubscriptions() {
        // get subscriptions from room
        val dbSubscription = subscriptionRepo.getAll()
        // save subscriptions adressable by product id
        val dbSubscriptionsIds = dbSubscription
            .map { Pair(it.productId, it) }
            .toMap()

        // get subscriptions from providers
        val remoteSubscriptions =
            inAppPurchaseRepo.purchases
                .map { Subscription(it.productId, it.period, it.appProductId) }

        // if remote subscription wasnt found locally save it
        remoteSubscriptions.forEach {
            if (!dbSubscriptionsIds.containsKey(it.productId)) {
                subscriptionRepo.insert(it)
            }
        }
    }


    /**
     * The product sync must finish first, because it copies the products database that productRepo
     * reads from.
     */
    override fun run(): Either<Params, Unit> {
        syncProducts(userSettingsService.isApplicationDebug)
        syncSubscriptions()

        eventBus.post(ScreenState.Content)
        eventBus.post(ScreenState.Loading)
        eventBus.post(ScreenState.Idle)

        return Either.Right(Unit)
    }

    sealed class Params private constructor()
}
