/*
 * Implements the app's UserProductDao on top of the Room dao imported as UserProductRoomDao,
 * converting every entity in or out with the two private mapping extensions. Blocking methods run
 * on the caller's thread, while the Flowable and Single methods hand back the Room dao's streams,
 * mapped on each emission.
 */
package app.userproduct

import app.data.userproduct.UserProductEntity
import com.welrivio.core.data.local.userproduct.ProductType
import com.welrivio.core.data.local.userproduct.UserProduct
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import java.util.Date
import javax.inject.Inject
import app.data.userproduct.UserProductDao as UserProductRoomDao

/**
 * The user products through the userProduct table: maps UserProduct to UserProductEntity and back.
 */
class UserProductRepository @Inject constructor(private val dao: UserProductRoomDao) : UserProductDao {

    private fun UserProductEntity.toModel() = UserProduct(id, eaId, appProductId, title, appContentId, description,
        year, isbn, numberOfTracks, numberOfPOIs, bookType, isDebug, isDownloaded, minLatitude, maxLatitude,
        minLongitude, maxLongitude, shopUrl, productType, creationDate, lastOpenedDate)

    /**
     * The entity constructor has no id parameter, so the model's id is copied in afterwards;
     * update, insert and delete all pass entities carrying it.
     */
    private fun UserProduct.toEntity() = UserProductEntity(eaId, appProductId, title, appContentId, description,
        year, isbn, numberOfTracks, numberOfPOIs, bookType, isDebug, isDownloaded, minLatitude, maxLatitude,
        minLongitude, maxLongitude, shopUrl, productType, creationDate, lastOpenedDate).also { it.id = id }

    override fun getUserProduct(id: Long): UserProduct? = dao.getById(id)?.toModel()

    override fun observeProductsByType(type: ProductType): Flowable<List<UserProduct>> =
        dao.getAllFlowable(type).map { list -> list.map { it.toModel() } }

    override fun listProducts(all: Boolean): List<UserProduct> = dao.getByDebug(all).map { it.toModel() }

    override fun listProductsByType(type: ProductType): List<UserProduct> = dao.getByProductType(type).map { it.toModel() }

    override fun observeProduct(id: Long): Flowable<UserProduct> = dao.getFlowable(id).map { it.toModel() }

    override fun clearProducts() = dao.deleteAll()

    override fun updateProduct(product: UserProduct) = dao.update(product.toEntity())

    override fun insertProduct(product: UserProduct): Long = dao.insertAndGetId(product.toEntity())

    override fun deleteProduct(product: UserProduct) = dao.delete(product.toEntity())

    /**
     * The dao call runs only when the Completable is subscribed, and runs again on each
     * subscription.
     */
    override fun setValidUntil(id: Long, date: Date?): Completable = Completable.fromAction { dao.updateLastOpened(id, date) }

    override fun insertProductAsync(product: UserProduct): Single<Long> = dao.insertForId(product.toEntity())
}
