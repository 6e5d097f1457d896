package app.content

import java.io.File

/**
 * Read-only properties, so callers can't reassign any location.
 */
interface StorageDirs {
    val rootDir : File
    val dataDir : File
    val tempDir : File
    val backupDir : File
    val fontsDir : File
    val imagesDir : File
    val scriptsDir : File
    val worldMapDir : File
    val cacheDir : File
    val databaseDir : File
    val exportDir : File
    val logDir : File
}
