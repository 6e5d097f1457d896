/*
 * Reads every row of the InAppPurchases table from the read-only product database and maps each
 * row to an InAppPurchase, serving the list through InAppPurchaseProvider.
 */
package app.database2

import app.catalog.InAppPurchaseProvider
import com.welrivio.core.data.remote.product.InAppPurchase
import java.util.ArrayList
import javax.inject.Inject

class InAppPurchaseDataSource @Inject constructor(private val productDatabase: ProductDatabase) : InAppPurchaseProvider {
	
	/**
	 * Runs a new query on each access rather than caching, so every read goes to the database.
	 */
	override val purchases: List<InAppPurchase>
		get() {
			val database = productDatabase.database
			val purchases = ArrayList<InAppPurchase>()
			val cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME, null)
			// moveToFirst returns false on an empty result, so the do-while body never runs and an
			// empty list comes back.
			if (cursor.moveToFirst()) {
				do {
					// Columns are looked up by name, so their position in the table does not
					// matter.
					val productId = cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCTID))
					val period = cursor.getString(cursor.getColumnIndex(COLUMN_PERIOD))
					val appProductId = cursor.getString(cursor.getColumnIndex(COLUMN_APPPRODUCTID))
					purchases.add(InAppPurchase(productId, period, appProductId))
				} while (cursor.moveToNext())
			}
			cursor.close()
			return purchases
		}

	companion object {

		private val TABLE_NAME = "InAppPurchases"

		private val COLUMN_PRODUCTID = "ProductId"
		private val COLUMN_PERIOD = "Period"
		private val COLUMN_APPPRODUCTID = "AppProductId"
	}
}
