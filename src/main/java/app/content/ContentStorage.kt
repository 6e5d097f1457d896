/*
 * Resolves the app's content locations and creates them when needed. A "content" folder under the
 * cache directory holds the world map, fonts, icons, scripts and the products database.
 * Per-content folders live under the files directory. Every getter re-checks its directory on each
 * read.
 */
package app.content

import android.app.Application
import java.io.File
import content.FileHelpers
import javax.inject.Inject

class ContentStorage @Inject constructor(private val application: Application,
                     private val assetsHelper: AssetsHelper) {

    /**
     * Recomputed on every read, so the folder is recreated if the cache was cleared.
     */
    private val contentCacheDir
    get() = ensureDirectory(File(application.cacheDir, "content"))

    /**
     * The bundled "world.vtpk" asset is copied into the cache only when the file is missing, so a
     * cleared cache gets a fresh copy on the next read.
     */
    val lowResWorldMapPath : String
        get() {
            val worldMap = worldMapFile

            if (!worldMap.exists()) {
                assetsHelper.copyAssetTo(worldMapAssetName, worldMap)
            }

            return worldMap.absolutePath
        }

    private val worldMapAssetName = "world.vtpk"

    private val worldMapFile
    get() = File(contentCacheDir, "world.vtpk")

    /**
     * Both getters create their folders first, so each delete runs on an existing directory; the
     * result is true only when both trees are removed.
     */
    fun deleteContent(contentFolder: String): Boolean {
        val contentFolderInFiles = getContentFolderInFiles(contentFolder)
        val contentDirInFiles = getContentDir(contentFolder)

        // Both folders are always processed before the results are combined
        val filesResult = contentFolderInFiles.deleteRecursively()
        val cacheResult = contentDirInFiles.deleteRecursively()

        return filesResult && cacheResult
    }

    val fontDir: File
        get() = ensureDirectory(File(contentCacheDir, "font"))

    val iconsDir: File
        get() = ensureDirectory(File(contentCacheDir, "icons"))

    val jsDir: File
        get() = ensureDirectory(File(contentCacheDir, "js"))

    fun getContentDir(contentFolder: String): File {
        val contentDir = File(contentCacheDir, contentFolder)

        if (!contentDir.exists()) {
            contentDir.mkdirs()
        }

        return contentDir
    }

    /**
     * This file sits under filesDir/contentFolder, not under the cache folder that getContentDir
     * uses.
     */
    fun getContentFile(contentFolder: String, contentFile: String)
    = File(File(filesRootPath, contentFolder), contentFile).apply { FileHelpers.prepareFile(this) }

    fun getContentFolderInFiles(contentFolder: String): File {
        val folderInFiles = File(filesRootPath, contentFolder)

        if (!folderInFiles.exists()) {
            folderInFiles.mkdirs()
        }

        return folderInFiles
    }

    /**
     * Creates filesDir when it is absent; the || skips mkdirs once the directory exists.
     */
    private val filesRootPath
        get() = with(application.filesDir) { exists() || mkdirs(); absolutePath }

    val productsDbFile: File
    get() = File(contentCacheDir, "productsv3.sqlite")

    fun getProductsDbName(debug: Boolean): String {
        val dbNameDebug = "productsv3-debug.sqlite"
        val dbName = "productsv3.sqlite"

        return if (debug) dbNameDebug else dbName
    }

    private fun ensureDirectory(dir: File)
    = dir.apply { FileHelpers.prepareFile(this); exists() || mkdirs() }

    companion object

}
