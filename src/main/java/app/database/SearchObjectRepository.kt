/*
 * Runs a substring search over stored search objects and returns one SearchObject per result row.
 * One query matches six patterns against the key, soundex and phonetic columns and left-joins
 * seven map tables to collect the related caption, POI, tour and index ids. The cursor rows are
 * then copied field by field into a list.
 */
package app.database

import app.search.SearchRepository
import com.welrivio.core.data.remote.search.SearchObject
import javax.inject.Inject

/**
 * Data source of search objects stored in a db.
 */
class SearchObjectRepository @JvmOverloads @Inject constructor(
    private val sessionProvider: PoiDatabase
) : SearchRepository {

    /**
     * The six arguments are wrapped as %value% and bound in order to the six placeholders, so the
     * first three and the last three are tested against the same Key, Soundex and Phonetic
     * columns, and a row is returned when any one pattern matches. An empty argument becomes %%
     * and matches every non-null value in its column.
     */
    override fun search(
        searchTerm: String,
        soundex: String,
        phonetic: String,
        keyNoDiacritic: String,
        soundexNoDiacritic: String,
        phoneticNoDiacritic: String
    ): List<SearchObject> {
        val database = this.sessionProvider.getReadOnlyDatabase()

        val result: MutableList<SearchObject> = ArrayList()
        // Each LEFT JOIN keeps search objects that have no map row, giving NULL in that alias
        // column. An object with several rows in one map table, or rows in several tables, appears
        // once per combination: two PoiName rows and three IndexMap rows yield six result rows for
        // one Id.
        val cursor = database.rawQuery(
            "SELECT MT.Id, MT.Key, MT.Soundex, MT.Phonetic, MT.CaptionHtmlCount,"
                + "MT.CaptionTextCount, MT.PoiNameCount, MT.PoiAddressCount, MT.PoiPostcodeCount,"
                + " MT.TourCount, MT.IndexCount, "
                + " CaptionHTML.CaptionId AS CaptionHTML_CaptionId, CaptionText.CaptionId AS CaptionText_CaptionId,"
                + " PoiName.PoiId AS PoiName_PoiId, PoiAddress.PoiId AS PoiAddress_PoiId,"
                + " PoiPostCode.PoiId AS PoiPostCode_PoiId,"
                + " DorlaTec.TourId AS DorlaTec_TourId, IndexMap.IndexId AS IndexMap_IndexId"
                + " FROM SearchObject AS MT"
                + " LEFT join  SearchObjectCaptionHtmlMap AS CaptionHTML ON MT.Id == CaptionHTML.SearchObjectId"
                + " LEFT join SearchObjectCaptionTextMap AS CaptionText ON MT.Id == CaptionText.SearchObjectId"
                + " LEFT join SearchObjectPoiNameMap AS PoiName ON MT.Id == PoiName.SearchObjectId"
                + " LEFT join SearchObjectPoiAddressMap AS PoiAddress ON MT.Id == PoiAddress.SearchObjectId"
                + " LEFT join SearchObjectPoiPostcodeMap AS PoiPostCode ON MT.Id == PoiPostCode.SearchObjectId"
                + " LEFT join SearchObjectDorlaTec AS DorlaTec ON MT.Id == DorlaTec.SearchObjectId"
                + " LEFT join SearchObjectIndexMap AS IndexMap ON MT.Id == IndexMap.SearchObjectId"
                + " WHERE MT.Key LIKE ? or MT.Soundex LIKE ? or MT.Phonetic LIKE ? or "
                + "MT.Key LIKE ? or MT.Soundex LIKE ? or MT.Phonetic LIKE ?",
            arrayOf(
                "%$searchTerm%", "%$soundex%", "%$phonetic%",
                "%$keyNoDiacritic%", "%$soundexNoDiacritic%", "%$phoneticNoDiacritic%"
            )
        )

        // moveToFirst returns false for an empty result, so the loop is skipped and an empty list
        // is returned.
        if (cursor.moveToFirst()) {
            do {
                // Columns are looked up by name, so aliases in the SELECT such as PoiName_PoiId
                // must stay in step with the names read here.
                val searchObject = SearchObject(
                    cursor.getLong(cursor.getColumnIndex("Id")),
                    cursor.getString(cursor.getColumnIndex("Key")),
                    cursor.getString(cursor.getColumnIndex("Soundex")),
                    cursor.getString(cursor.getColumnIndex("Phonetic")),
                    cursor.getInt(cursor.getColumnIndex("CaptionHtmlCount")),
                    cursor.getInt(cursor.getColumnIndex("CaptionTextCount")),
                    cursor.getInt(cursor.getColumnIndex("PoiNameCount")),
                    cursor.getInt(cursor.getColumnIndex("PoiAddressCount")),
                    cursor.getInt(cursor.getColumnIndex("PoiPostcodeCount")),
                    cursor.getInt(cursor.getColumnIndex("TourCount")),
                    cursor.getInt(cursor.getColumnIndex("IndexCount")),
                    cursor.getLong(cursor.getColumnIndex("CaptionHTML_CaptionId")),
                    cursor.getLong(cursor.getColumnIndex("CaptionText_CaptionId")),
                    cursor.getLong(cursor.getColumnIndex("PoiName_PoiId")),
                    cursor.getLong(cursor.getColumnIndex("PoiAddress_PoiId")),
                    cursor.getLong(cursor.getColumnIndex("PoiPostCode_PoiId")),
                    cursor.getLong(cursor.getColumnIndex("DorlaTec_TourId")),
                    cursor.getLong(cursor.getColumnIndex("IndexMap_IndexId"))
                )
                result.add(searchObject)
            } while (cursor.moveToNext())
        }
        cursor.close()

        return result
    }
}
