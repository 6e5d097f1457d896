/*
 * Maps a user product's content folder to concrete file paths. Covers, databases and maps sit in
 * baseDir, taken from getContentFolderInFiles. HTML, CSS and images sit in contentDir, taken from
 * getContentDir. Fonts, scripts and icons come straight from the shared storage. Every path is
 * rebuilt on each access, so it reflects what the storage returns at that moment.
 */
package com.welrivio.droid.infra

import app.content.ContentStorage
import app.content.StorageDirs
import com.welrivio.core.application.products.UserProductDto
import java.io.File
import javax.inject.Inject

class ContentFileLocator @Inject constructor(
  private val userProduct: UserProductDto,
  private val applicationFileHelper: ContentStorage
) : StorageDirs {
  override val appCoverFile: File
    get() = File(baseDir, "cover_app.jpg")
  override val ebookCoverFile: File
    get() = File(baseDir, "cover_ebook.jpg")
  /**
   * cacheDir is contentDir itself, so contentCssFile and contentHtmlFile resolve inside the
   * content directory, not under baseDir.
   */
  override val contentCssFile: File
    get() = File(cacheDir, "content.css")
  override val imagesDir: File
    get() = File(contentDir, "images")
  override val contentHtmlFile: File
    get() = File(cacheDir, "content.html")
  override val fontDir: File
    get() = applicationFileHelper.fontDir
  override val jsDir: File
    get() = applicationFileHelper.jsDir
  override val iconsDir: File
    get() = applicationFileHelper.iconsDir
  override val ebookDatabaseFile: File
    get() = File(baseDir, "ebook.sqlite")
  override val cacheDir: File
    get() = contentDir
  override val poisDatabaseFile: File
    get() = File(baseDir, "pois.sqlite")
  // Prefers the vector tile package and falls back to the mobile map package
  override val mapFile: File
    get() {
      // Existence is checked on every read, so mapFile switches to map.vtpk once it appears. When
      // neither file exists, the map.mmpk path is still returned.
      val vtpk = File(baseDir, "map.vtpk")
      return if (vtpk.exists()) vtpk else File(baseDir, "map.mmpk")
    }

  /**
   * Both directories are keyed by the same contentFolder value of the injected product.
   */
  val contentDir: File
    get() = applicationFileHelper.getContentDir(userProduct.contentFolder)
  val baseDir: File
    get() = applicationFileHelper.getContentFolderInFiles(userProduct.contentFolder)

}
