/*
 * Describes one downloadable file of a UserProduct, with its size, hash, source URL and download
 * state, stored in user_product_file.
 */
package com.welrivio.core.data.local.userproduct

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import app.userproduct.DownloadState

/**
 * Each file row points at a user_product id. The index on that column lets rows be found by
 * product without scanning the whole table.
 */
@Entity(tableName = "user_product_file",
        indices = [Index("user_product_id")],
        foreignKeys = [ForeignKey(
                entity = UserProduct::class,
                parentColumns = ["id"],
                childColumns = ["user_product_id"]
        )])
data class UserProductFile(

        @ColumnInfo(name = "user_product_id")
        val userProductId: Long = 0,

        val filename: String,

        val filesize: Long,

        val hash: String,

        val url: String,

        val state: DownloadState = DownloadState.CREATED

) {
    /**
     * The key is declared in the body rather than the constructor, so the data class's equals and
     * hashCode ignore it.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
}
