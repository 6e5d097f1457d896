/*
 * Loads the whole Products table from the product database and turns each row into a Product for
 * ProductProvider. Each row is read column by column into locals, then passed positionally to the
 * Product constructor.
 */
package app.database2

import app.catalog.ProductProvider
import com.welrivio.core.data.remote.product.Product
import java.util.ArrayList
import javax.inject.Inject

class ProductDataSource @Inject constructor(private val productDatabase: ProductDatabase) : ProductProvider {

	/**
	 * Re-queries on every access; nothing is cached between reads.
	 */
	override val products: List<Product>
		get() {
			val database = productDatabase.database
			val products = ArrayList<Product>()
			val cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME, null)
			// With no rows, moveToFirst is false, the loop is skipped, and the empty list is
			// returned after the cursor closes.
			if (cursor.moveToFirst()) {
				do {
					// Each value is fetched by column name, so the table's column order is
					// irrelevant.
					val appProductId = cursor.getString(cursor.getColumnIndex(COLUMN_APPPRODUCTID))
					val bookEditionId = cursor.getString(cursor.getColumnIndex(COLUMN_BOOKEDITIONID))
					val appStoreId = cursor.getString(cursor.getColumnIndex(COLUMN_APPSTOREID))
					val name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME))
					val type = cursor.getString(cursor.getColumnIndex(COLUMN_TYPE))
					// Version and the two counts are read as Int, and the four bounds as Double.
					val version = cursor.getInt(cursor.getColumnIndex(COLUMN_VERSION))
					val poisCount = cursor.getInt(cursor.getColumnIndex(COLUMN_POIS_COUNT))
					val toursCount = cursor.getInt(cursor.getColumnIndex(COLUMN_TOURS_COUNT))
					val minLatitude = cursor.getDouble(cursor.getColumnIndex(COLUMN_MIN_LATITUDE))
					val maxLatitude = cursor.getDouble(cursor.getColumnIndex(COLUMN_MAX_LATITUDE))
					val minLongitude = cursor.getDouble(cursor.getColumnIndex(COLUMN_MIN_LONGITUDE))
					val maxLongitude = cursor.getDouble(cursor.getColumnIndex(COLUMN_MAX_LONGITUDE))
					val shopUrl = cursor.getString(cursor.getColumnIndex(COLUMN_SHOPURL))
					// Arguments are positional, so their order must match the Product
					// constructor's parameter order exactly.
					products.add(Product(appProductId, bookEditionId, appStoreId, name, type, version, poisCount, toursCount, minLatitude, maxLatitude, minLongitude, maxLongitude, shopUrl))
				} while (cursor.moveToNext())
			}
			cursor.close()
			return products
		}

	companion object {

		private val TABLE_NAME = "Products"
		private val COLUMN_APPPRODUCTID = "AppProductId"
		private val COLUMN_BOOKEDITIONID = "BookEditionId"
		private val COLUMN_APPSTOREID = "AppStoreId"
		private val COLUMN_NAME = "Name"
		private val COLUMN_TYPE = "Type"
		private val COLUMN_VERSION = "Version"
		/**
		 * The stored column names are abbreviated, as in PoisCnt and ToursCnt.
		 */
		private val COLUMN_POIS_COUNT = "PoisCnt"
		private val COLUMN_TOURS_COUNT = "ToursCnt"
		private val COLUMN_MIN_LATITUDE = "MinLatitude"
		private val COLUMN_MAX_LATITUDE = "MaxLatitude"
		private val COLUMN_MIN_LONGITUDE = "MinLongitude"
		private val COLUMN_MAX_LONGITUDE = "MaxLongitude"
		private val COLUMN_SHOPURL = "ShopUrl"
	}
}
