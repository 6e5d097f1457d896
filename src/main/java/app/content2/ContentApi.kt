/*
 * Declares the Retrofit endpoints that list an app's downloadable files and its images. Both put
 * the app id in the path, send the debug flag as a query parameter and return one
 * ContentFilesResponse.
 */
package app.content2

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface ContentApi {
    @GET("apps/{appId}/files")
    @Headers("Content-Type: application/json")
    fun fetchFiles(@Path("appId") appId: String, @Query("useDebugContainer") isDebug: Boolean): Single<ContentFilesResponse>

    /**
     * Returns the same response type as fetchFiles, so images also arrive as ContentFile entries.
     */
    @GET("apps/{appId}/images")
    @Headers("Content-Type: application/json")
    fun fetchImages(@Path("appId") appId: String, @Query("useDebugContainer") isDebug: Boolean): Single<ContentFilesResponse>
}
