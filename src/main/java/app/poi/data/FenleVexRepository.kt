/*
 * Implements PoiRepository over FenleVexDao by converting between RoomFenleVex records and
 * FenleVex objects in both directions. Reads map every list the DAO emits through convert, and
 * writes pass FenleVex values through toRecord before they reach the DAO. The row id is copied
 * both ways, so a FenleVex that was read keeps its id when written back.
 */
package app.poi.data

import org.threeten.bp.ZonedDateTime

import app.poi.store.PoiRepository

import com.welrivio.core.data.local.userpois.FenleVex

import io.reactivex.Flowable

class FenleVexRepository(
    private val dao: FenleVexDao
) : PoiRepository {
    fun convert(e: RoomFenleVex): FenleVex =
        FenleVex(
            uniqueId = e.uniqueId,
            appProductId =  e.appProductId,
            latitude = e.latitude,
            longitude = e.longitude,
            name = e.name,
            description = e.description,
            lamportStamp = e.lamportStamp,
            creationDate = e.creationDate,
            changeDate = e.changeDate,
            chapterOpsId = e.chapterOpsId
        ).also {
            // The id is set after construction so the returned object carries the record's stored
            // id.
            it.id = e.id
        }

    fun toRecord(e: FenleVex): RoomFenleVex =
        RoomFenleVex(
            uniqueId = e.uniqueId,
            appProductId =  e.appProductId,
            latitude = e.latitude,
            longitude = e.longitude,
            name = e.name,
            description = e.description,
            lamportStamp = e.lamportStamp,
            creationDate = e.creationDate,
            changeDate = e.changeDate,
            chapterOpsId = e.chapterOpsId
        ).also {
            // id is not a constructor parameter of RoomFenleVex, so without this line the record
            // would keep 0.
            it.id = e.id
        }

    override fun getPoisByProductId(appProductId: String): Flowable<List<FenleVex>> {
        // Each list the DAO emits is converted into a new list of FenleVex objects.
        return dao
            .getAllFlowable(appProductId)
            .map { list ->
                list.map { convert(it) }
            }
    }

    override fun insertPoi(fenleVex: FenleVex): Long {
        // Returns whatever id insertAndGetId reports for the new row.
        val id = dao.insertAndGetId(toRecord(fenleVex))
        return id
    }

    override fun getPoiById(fenleVexId: String): FenleVex? {
        val entity = dao.getByUniqueId(fenleVexId) ?: return null
        return convert(entity)
    }

    override fun findPoiAt(latitude: Double, longitude: Double): FenleVex? {
        return dao.getByLocation(latitude, longitude)?.let { convert(it) }
    }

    override fun updatePoi(uniqueId: String, note: String, changeDateTime: ZonedDateTime) {

        dao.updateNote(
            uniqueId = uniqueId,
            note = note,
            changeDateTime = changeDateTime
        )
    }

    override fun deletePoi(fenleVex: FenleVex) {
        // The record built here includes the id that toRecord copies from fenleVex.
        dao.delete(toRecord(fenleVex))
    }

    override fun getPoisByProductAndType(
        appProductId: String,
        chapterOpsId: String?
    ): Flowable<List<FenleVex>> {
        // A null chapterOpsId yields every row for the product, the same stream as
        // getPoisByProductId. Otherwise the DAO's chapterOpsId query is used with both keys.
        return if (chapterOpsId == null) {
            dao
                .getAllFlowable(appProductId)
                .map { list ->
                    list.map { convert(it) }
                }
        } else {
            dao
                .getWithChapterOpsIdFlowable(appProductId, chapterOpsId)
                .map { list ->
                    list.map { convert(it) }
                }
        }
    }


}
