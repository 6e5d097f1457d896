package app.data.userproduct

import com.welrivio.core.data.local.userproduct.ProductType
import io.reactivex.Flowable
import io.reactivex.Single
import java.util.Date

/**
 * Room access to the userProduct table.
 */
interface UserProductDao {
    fun insert(entity: UserProductEntity)

    fun insertForId(entity: UserProductEntity): Single<Long>

    fun insertAndGetId(entity: UserProductEntity): Long

    fun getById(id: Long): UserProductEntity?

    fun getAllFlowable(type: ProductType): Flowable<List<UserProductEntity>>

    fun getByDebug(isDebug: Boolean): List<UserProductEntity>

    fun getByProductType(productType: ProductType): List<UserProductEntity>

    fun getFlowable(id: Long): Flowable<UserProductEntity>

    fun deleteAll()

    fun updateLastOpened(id: Long, lastOpened: Date)

    fun update(entity: UserProductEntity)
}
