/*
 * Builds the whole point list in memory from the product's read-only database. Four queries load
 * the categories, the attributes and the two link tables, and a fifth loads the points. Each point
 * is then given the categories and attributes that its link rows name. getPois hands the same list
 * to every caller.
 */
package app.database

import android.database.Cursor
import app.poi.source.PoiSource
import com.welrivio.core.data.remote.pois.Attribute
import com.welrivio.core.data.remote.pois.Category
import com.welrivio.core.data.remote.pois.Poi
import javax.inject.Inject

/**
 * Reads the points of interest of the product's pois.sqlite, each with its categories and
 * attributes. The rows are read once, on first access.
 */
class PoiRepository @Inject constructor(private val sessionProvider: PoiDatabase) : PoiSource {

    /**
     * The default synchronized lazy makes concurrent first calls wait for a single load; if a
     * query or a !! throws, nothing is cached and the next getPois runs every query again.
     */
    private val poisCache: List<Poi> by lazy {
        val categories = readRows("SELECT * FROM Category") {
            // The !! on required texts throws on a NULL cell, which aborts the whole load, not
            // just that row.
            Category(long("Id"), long("ParentId"), string("Name")!!, string("IconName"))
        }.associateBy { it.id }
        val attributes = readRows("SELECT * FROM Attribute") {
            Attribute(long("Id"), string("UniqueId")!!, string("Name")!!, int("GroupOrderIndex"), int("OrderIndex"))
        }.associateBy { it.id }
        // Link rows stay as plain (poi id, category id) pairs in a list, so a repeated link row
        // gives the point the same category twice.
        val poiCategories = readRows("SELECT PoiId, CategoryId FROM PoiCategory") { long("PoiId") to long("CategoryId") }
        val poiAttributes = readRows("SELECT PoiId, AttributeId FROM PoiAttribute") { long("PoiId") to long("AttributeId") }

        // Only the point table's name comes from PoiTable; every column here is spelled out
        // directly.
        readRows("SELECT * FROM ${PoiTable.tableName}") {
            Poi(
                id = long("Id"),
                uniqueId = string("UniqueId")!!,
                name = string("Name")!!,
                latitude = getDouble(getColumnIndexOrThrow("Latitude")),
                longitude = getDouble(getColumnIndexOrThrow("Longitude")),
                street = string("Street"),
                streetNumber = string("StreetNumber"),
                city = string("City"),
                postcode = string("Postcode"),
                country = string("Country"),
                zoom = int("Zoom"),
                elevation = int("Elevation"),
                shortDescription = string("ShortDescription"),
                website = string("Website"),
                phoneNumber = string("PhoneNumber"),
                faxNumber = string("FaxNumber"),
                rootCategory = string("RootCategory")!!,
                iconName = string("IconName")!!,
                isWorthSeeing = int("IsWorthSeeing") != 0
            )
        }.onEach { poi ->
            poi.categories = poiCategories.filter { it.first == poi.id }.mapNotNull { categories[it.second] }
            // As for categories on the line above, each point scans every link row, so the cost
            // grows with points times links, and a link whose id has no matching Attribute row is
            // dropped by mapNotNull.
            poi.attributes = poiAttributes.filter { it.first == poi.id }.mapNotNull { attributes[it.second] }
        }
    }

    override fun getPois(): List<Poi> = poisCache

    /**
     * Runs one query and turns each row into a T by calling read with the cursor as receiver, so
     * long, int and string below read the current row.
     */
    private fun <T> readRows(sql: String, read: Cursor.() -> T): List<T> {
        val rows = mutableListOf<T>()
        // use closes the cursor even when read throws, and the exception still propagates to the
        // caller.
        sessionProvider.getReadOnlyDatabase().rawQuery(sql, null).use { cursor ->
            while (cursor.moveToNext()) rows += cursor.read()
        }
        return rows
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so a database
     * lacking any column read here fails the whole load.
     */
    private fun Cursor.long(column: String) = getLong(getColumnIndexOrThrow(column))
    private fun Cursor.int(column: String) = getInt(getColumnIndexOrThrow(column))
    /**
     * Only this reader reports SQL NULL, as null; callers that require a value add !!.
     */
    private fun Cursor.string(column: String): String? = getString(getColumnIndexOrThrow(column))
}
