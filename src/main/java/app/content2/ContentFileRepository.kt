/*
 * Fetches an app's content listings through the Retrofit instance injected under the name
 * "noAuth". It turns each ContentFile into a UserProductFile carrying the user product's id.
 * observeProductFiles reads the files endpoint lazily as a Single, while getProductFiles reads the
 * images endpoint and blocks until it has the list.
 */
package app.content2

import app.productfiles.ProductFileRepository
import com.welrivio.core.data.local.userproduct.UserProduct
import com.welrivio.core.data.local.userproduct.UserProductFile
import io.reactivex.Single
import retrofit2.Retrofit
import javax.inject.Inject
import javax.inject.Named

class ContentFileRepository @Inject constructor(
    @Named("noAuth") private val retrofitNoAuth: Retrofit
) : ProductFileRepository {


    override fun observeProductFiles(userProduct: UserProduct): Single<List<UserProductFile>> {
        // A new ContentApi proxy is created from the injected Retrofit instance on every call.
        val api = retrofitNoAuth.create(ContentApi::class.java)
        val call = api.fetchFiles(userProduct.appContentId, userProduct.isDebug)
        // The Single is returned unsubscribed, so no request runs until a caller subscribes;
        // mapResponse then converts the listed files.
        return call.map { mapResponse(userProduct, it) }
    }


    /**
     * Blocks the calling thread with blockingGet until the images response arrives, and any error
     * from the request is thrown from this call instead of being returned.
     */
    override fun getProductFiles(userProduct: UserProduct): List<UserProductFile> {
        val api = retrofitNoAuth.create(ContentApi::class.java)
        val response = api.fetchImages(userProduct.appContentId, userProduct.isDebug).blockingGet()
        return response.files.map { file ->
            UserProductFile(
                userProductId = userProduct.id,
                filename = file.filename,
                filesize = file.filesize,
                hash = file.hash,
                url = file.downloadUrl
            )
        }
    }

    /**
     * Performs the same field mapping as getProductFiles, so the two copies must be changed
     * together.
     */
    private fun mapResponse(
        userProduct: UserProduct,
        response: ContentFilesResponse
    ): List<UserProductFile> {
        return response.files.map { file ->
            UserProductFile(
                userProductId = userProduct.id,
                filename = file.filename,
                filesize = file.filesize,
                hash = file.hash,
                url = file.downloadUrl
            )
        }
    }

}
