/*
 * Declares user product storage: lookups by id or ProductType, Flowable observers, and blocking
 * and Rx-wrapped writes.
 */
package app.userproduct

import com.welrivio.core.data.local.userproduct.ProductType
import com.welrivio.core.data.local.userproduct.UserProduct
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import java.util.Date

interface UserProductDao {

    /**
     * Nullable result, unlike observeProduct whose Flowable emits non-null UserProduct values.
     */
    fun getUserProduct(id: Long) : UserProduct?

    fun observeProductsByType(type: ProductType) : Flowable<List<UserProduct>>

    fun listProducts(all: Boolean) : List<UserProduct>

    fun listProductsByType(type: ProductType) : List<UserProduct>

    fun observeProduct(id: Long) : Flowable<UserProduct>

    fun clearProducts()

    fun updateProduct(product: UserProduct)

    fun insertProduct(product: UserProduct): Long

    fun deleteProduct(product: UserProduct)

    /**
     * Accepts a null date; the result is returned as Completable.
     */
    fun setValidUntil(id: Long, date: Date?) : Completable

    /**
     * Rx counterpart of insertProduct: the Long arrives through a Single instead of being returned
     * directly.
     */
    fun insertProductAsync(product: UserProduct): Single<Long>
}
