/*
 * Room row in user_product_file describing one downloadable file of a user product, linked through
 * the user_product_id column, with its size, hash, URL and download state.
 */
package app.userfile

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.userproduct.DownloadState

@Entity(
    tableName = "user_product_file"
)
data class RoomUserProductFile(
    @ColumnInfo(name = "user_product_id")
    val userProductId: Long,
    val filename: String,
    val filesize: Long,
    val hash: String,
    val url: String,
    val state: DownloadState
) {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
}
