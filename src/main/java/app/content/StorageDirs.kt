/*
 * Lists the files and folders that hold a product's content, database, cover images and web
 * assets.
 */
package app.content

import java.io.File

interface StorageDirs {
    val poisDatabaseFile : File
    val contentCssFile : File
    val mapFile : File
    val ebookCoverFile : File
    val imagesDir : File
    val fontDir : File
    val appCoverFile : File
    val jsDir : File
    val cacheDir : File
    val ebookDatabaseFile : File
    val iconsDir : File
    val contentHtmlFile : File
}
