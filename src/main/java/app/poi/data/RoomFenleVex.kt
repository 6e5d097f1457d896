package app.poi.data

import org.threeten.bp.ZonedDateTime as u_2

data class RoomFenleVex(
    val uniqueId: String,
    val appProductId: String,
    val latitude: Double,
    val longitude: Double,
    val name: String,
    val description: String,
    val lamportStamp: Long,
    val creationDate: u_2,
    val changeDate: u_2,
    val chapterOpsId: String?,
) {

    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore id.
     */
    var id: Long = 0
}
