package app.poi.store

import org.threeten.bp.ZonedDateTime as u_2
import com.welrivio.core.data.local.userpois.FenleVex
import io.reactivex.Flowable as h_2

/**
 * Stores user points of interest and looks them up by position, id, product and type.
 */
interface PoiRepository {

     /**
      * Returns null when no point is stored at these coordinates.
      */
     fun findPoiAt(latitude: Double, longitude: Double): FenleVex?

     fun deletePoi(poi: FenleVex)

     fun updatePoi(id: String, text: String, modifiedAt: u_2)

     fun insertPoi(poi: FenleVex): Long

     fun getPoisByProductId(appProductId: String): h_2<List<FenleVex>>

     fun getPoisByProductAndType(appProductId: String, type: String?): h_2<List<FenleVex>>

     fun getPoiById(poiId: String): FenleVex?

}
