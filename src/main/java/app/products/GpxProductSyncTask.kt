/*
 * Reconciles the locally stored GPX user products with the list fetched from GpxProductSource,
 * matching a local appProductId against a remote appStoreId. run loads both lists and hands them
 * to syncRenneRel. syncRenneRel sorts every entry into an insert, update or delete list, then
 * applies the inserts, updates and deletes in that order. A delete clears the product row, its
 * file rows and its stored content. When any list was non-empty, ScreenState.Failure is posted on
 * the event bus.
 */
package app.products

import app.content.ContentStorage
import app.core.Either
import app.core.EventBus
import app.core.ThrowingOperation
import app.rennerel.GpxProductSource
import app.userproduct.UserProductDao
import app.userproduct.UserProductFileDao
import com.welrivio.core.data.local.userproduct.BookType
import com.welrivio.core.data.local.userproduct.ProductType
import com.welrivio.core.data.local.userproduct.UserProduct
import com.welrivio.core.data.local.userproduct.UserProductFile
import com.welrivio.core.data.remote.rennerel.GpxProduct
import java.io.IOException
import java.util.Calendar
import java.util.Date
import javax.inject.Inject

class GpxProductSyncTask @Inject constructor(
    private val gpxProductProvider: GpxProductSource,
    private val userProductRepository: UserProductDao,
    private val userProductFilesRepo: UserProductFileDao,
    private val applicationFileHelper: ContentStorage,
    private val eventBus: EventBus
) : ThrowingOperation<GpxProductSyncTask.Params>() {

    /**
     * The three deletes use different keys: the row itself, file rows by product.id, and stored
     * content by appContentId.
     */
    private fun removeUserProduct(product: UserProduct) {
        userProductRepository.deleteProduct(product)

        userProductFilesRepo.deleteFiles(product.id)

        applicationFileHelper.deleteContent(product.appContentId)
    }

    /**
     * appStoreId fills both appProductId and appContentId; POI count is fixed at 0, creationDate
     * is now and lastOpenedDate is the epoch, Date(0).
     */
    private fun insertGpxProduct(product: GpxProduct) {
        // waits for the inserted row id before storing the product's file
        val userProductId = userProductRepository.insertProductAsync(
            UserProduct(
                appProductId = product.appStoreId,
                appContentId = product.appStoreId,
                isbn = product.isbn,
                numberOfTracks = product.trackCount,
                numberOfPOIs = 0,
                isDebug = false,
                productType = ProductType.GPX,
                bookType = BookType.parse(product.type),
                creationDate = Calendar.getInstance().time,
                lastOpenedDate = Date(0),
                title = product.title,
                year = product.year
            )
        ).blockingGet()
        // The file row needs the id returned by the insert above, so it can only be written after
        // blockingGet returns.
        userProductFilesRepo.insert(
            UserProductFile(
                userProductId = userProductId,
                filename = product.filename,
                url = product.downloadUrl,
                filesize = product.filesize,
                hash = product.filehash
            )
        )
    }

    /**
     * Only the three fields compared in hasChanged are copied; every other column keeps its stored
     * value.
     */
    private fun updateUserProduct(product: UserProduct, gpxProduct: GpxProduct) {
        userProductRepository.updateProduct(
            product.copy(
                title = gpxProduct.title,
                year = gpxProduct.year,
                numberOfTracks = gpxProduct.trackCount
            )
        )
    }

    /**
     * Differences in isbn, type, filename, URL or hash are not compared, so they never lead to an
     * update.
     */
    private fun hasChanged(gpxProduct: GpxProduct, userProduct: UserProduct) =
        gpxProduct.title != userProduct.title ||
                gpxProduct.trackCount != userProduct.numberOfTracks ||
                gpxProduct.year != userProduct.year

    /**
     * Returns true when at least one row was inserted, updated or deleted. With duplicate remote
     * appStoreIds only the first is compared for updates, but if no local row exists every
     * duplicate is inserted.
     */
    private fun syncRenneRel(renneRel: List<GpxProduct>,
                                userProducts: List<UserProduct>): Boolean {
        val changesMap = mutableListOf<Pair<UserProduct, GpxProduct>>()
        val insertList = mutableListOf<GpxProduct>()
        val deleteList = mutableListOf<UserProduct>()

        // find out whether gpx user_products should be ...
        // ... deleted from/... updated in / ... inserted into local db
        userProducts.forEach {
            val gpxProduct = renneRel.firstOrNull { gpxProduct ->
                gpxProduct.appStoreId == it.appProductId
            }

            when {
                // A local product whose id is absent remotely is deleted; a matched product counts
                // as changed only when hasChanged is true, and unchanged matches are left alone.
                gpxProduct == null -> deleteList.add(it)
                hasChanged(gpxProduct, it) -> changesMap.add(Pair(it, gpxProduct))
            }
        }

        renneRel.forEach {
            // got a remote product that couldnt be found locally
            // there for insert af fresh row
            val userProduct = userProducts.firstOrNull { userProduct ->
                userProduct.appProductId == it.appStoreId
            }
            if (userProduct == null) {
                insertList.add(it)
            }
        }

        // Inserts run first, then updates, then deletes; each list was built before any write, so
        // the writes do not affect matching.
        insertList.forEach { insertGpxProduct(it) }
        changesMap.forEach {
            updateUserProduct(
                product = it.first,
                gpxProduct = it.second
            )
        }
        deleteList.forEach { removeUserProduct(it) }

        return (changesMap.isNotEmpty() || insertList.isNotEmpty() || deleteList.isNotEmpty())
    }

    @Throws(IOException::class)
    override fun run(): Either<Params, Unit> {
        val renneRel = gpxProductProvider.fetchProducts()
        val userProducts = userProductRepository.listProductsByType(ProductType.GPX)

        val changed = syncRenneRel(renneRel = renneRel, userProducts = userProducts)

        // Nothing is posted when local and remote already agree.
        if (changed) {
            eventBus.post(ScreenState.Failure)
        }

        return Either.Right(Unit)
    }

    sealed class Params private constructor()
}
