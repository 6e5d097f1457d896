/*
 * Loads the GPX product catalogue from a bundled JSON asset and returns it as GpxProduct objects.
 * The repository reads the asset text, parses it with Gson into GpxProductJson entries, and maps
 * each entry to a domain GpxProduct.
 */
package app.gpx

import app.content.AssetsHelper
import app.rennerel.GpxProductSource
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welrivio.core.data.remote.rennerel.GpxProduct
import java.io.IOException
import java.lang.reflect.Type
import javax.inject.Inject

class GpxProductRepository @Inject constructor(private val assetsHelper: AssetsHelper) : GpxProductSource {

    /**
     * A TypeToken subclass keeps the full List<GpxProductJson> type, so Gson builds a list of
     * typed entries rather than losing the element type to erasure.
     */
    class GpxProductListType : TypeToken<List<GpxProductJson>>()

    @Throws(IOException::class)
    override fun fetchProducts(): List<GpxProduct> {
        /**
         * A failure to read the asset surfaces as the IOException declared on this method.
         */
        val json = assetsHelper.readAsset("gpx-products.json")
        val type: Type = GpxProductListType().type
        val renneRel: List<GpxProductJson> = Gson().fromJson(json, type)
        /**
         * The fields are copied one to one.
         */
        return renneRel.map {
            GpxProduct(
                title = it.title,
                abbreviation = it.abbreviation,
                isbn = it.isbn,
                editionNum = it.editionNum,
                year = it.year,
                trackCount = it.trackCount,
                type =  it.type,
                filesize = it.filesize,
                filehash = it.filehash,
                downloadUrl = it.downloadUrl,
                filename = it.filename
            )
        }
    }
}
