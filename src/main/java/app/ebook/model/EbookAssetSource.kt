/*
 * Declares access to ebook chapter images: the image list, raw bytes by id, and path resolution.
 */
package app.ebook.model

import com.welrivio.core.data.remote.ebook.EbookDatabaseChapterImage

/** Source of ebook chapter images. */
interface EbookAssetSource {
    val images: List<EbookDatabaseChapterImage>
    fun getImageBytes(id: Long): ByteArray?
    fun resolveImagePath(path: String): String?
}
