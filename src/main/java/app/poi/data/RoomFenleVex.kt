/*
 * Holds one stored point row. id is declared in the body, so data class equals, hashCode, copy and
 * toString ignore it.
 */
package app.poi.data

import org.threeten.bp.ZonedDateTime

data class RoomFenleVex(
    val uniqueId: String,
    val appProductId: String,
    val latitude: Double,
    val longitude: Double,
    val name: String,
    val description: String,
    val lamportStamp: Long,
    val creationDate: ZonedDateTime,
    val changeDate: ZonedDateTime,
    val chapterOpsId: String?,
) {

    var id: Long = 0
}
