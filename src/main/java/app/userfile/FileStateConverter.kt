/*
 * Lets Room store DownloadState as its enum name and read it back with valueOf; null maps to null
 * both ways.
 */
package app.userfile

import androidx.room.TypeConverter
import app.userproduct.DownloadState

class FileStateConverter {
    @TypeConverter
    fun toName(state: DownloadState?) = state?.name

    /**
     * valueOf throws IllegalArgumentException when a stored name matches no DownloadState
     * constant.
     */
    @TypeConverter
    fun fromName(name: String?) = name?.let { DownloadState.valueOf(it) }
}
