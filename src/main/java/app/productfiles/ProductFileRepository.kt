/*
 * Reads a user product's files, either returned directly as a list or wrapped in a Single.
 */
package app.productfiles

import com.welrivio.core.data.local.userproduct.UserProduct
import com.welrivio.core.data.local.userproduct.UserProductFile
import io.reactivex.Single

interface ProductFileRepository {

    fun getProductFiles(tour: UserProduct): List<UserProductFile>

    fun observeProductFiles(tour: UserProduct): Single<List<UserProductFile>>
}
