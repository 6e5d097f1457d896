/*
 * Robolectric tests read the product catalogues that ship with the app. catalogue() copies the
 * chosen products database asset to the path ProductDatabase reads, then opens it. Separate
 * product and purchase data sources are then read from the same database. The GPX catalogue is
 * read straight from its asset, with no copy.
 */
package app.products

import android.app.Application
import app.content.ContentStorage
import app.database2.InAppPurchaseDataSource
import app.database2.ProductDataSource
import app.database2.ProductDatabase
import app.gpx.GpxProductRepository
import com.welrivio.core.data.local.userproduct.BookType
import com.welrivio.droid.infra.AssetFileHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BundledCatalogueTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val assets = AssetFileHelper(app)
    private val storage = ContentStorage(app, assets)

    /** Copies the shipped catalogue as ProductSyncTask does and reads it through app.database2. */
    private fun catalogue(debug: Boolean): ProductDatabase {
        // The debug flag selects which asset name is copied, and the target path is the same
        // either way.
        assets.copyAssetTo(storage.getProductsDbName(debug), storage.productsDbFile)
        return ProductDatabase(storage)
    }

    @Test
    fun releaseCatalogueHoldsProductsOfEveryBookTypeWithTheirPurchases() {
        val db = catalogue(debug = false)
        val products = ProductDataSource(db).products
        val purchases = InAppPurchaseDataSource(db).purchases

        assertEquals(setOf(BookType.MMCity, BookType.MMHike, BookType.WelriVio),
            products.map { BookType.parse(it.type) }.toSet())
        // Every product is version 1 and has a non-empty latitude range.
        assertTrue(products.all { it.version == 1 && it.minLatitude < it.maxLatitude })
        // Each product has at least one purchase with the same appProductId.
        assertTrue(products.all { p -> purchases.any { it.appProductId == p.appProductId } })
    }

    @Test
    fun gpxCatalogueIsReadFromItsAsset() {
        val gpx = GpxProductRepository(assets).fetchProducts()
        // Three GPX products, the first with its store id and a count of 12 tracks.
        assertEquals(3, gpx.size)
        assertEquals("gpx_9783000001011", gpx.first().appStoreId)
        assertEquals(12, gpx.first().trackCount)
    }
}
