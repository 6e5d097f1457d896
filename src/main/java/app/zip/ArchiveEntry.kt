/*
 * Describes one archive entry: its path, directory flag, comment, sizes and offsets, which default
 * to -1 or null when not given, and a mutable list of child paths.
 */
package app.zip

import xd.y_2

class ArchiveEntry(
    val canonicalPath: y_2,
    private val directory: Boolean = false,
    private val comment: String = "",
    private val offset: Long = -1,
    val compressedSize: Long = -1,
    val size: Long = -1,
    val diskNumber: Int = -1,
    val lastModified: Long? = null,
    val headerOffset: Long = -1
) {

    val children = ArrayList<y_2>() as MutableList<y_2>

    fun isDirectory() = directory
}
