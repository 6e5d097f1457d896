/*
 * Prepares the files an ebook web view reads: scripts, stylesheets, fonts, an icon, the edition
 * CSS, chapter HTML and images. These are copied from app assets or written from repositories into
 * StorageDirs locations. prepare runs every step inside one Completable, sets `force` when the
 * stored content version differs from the app versionCode, and stores the versionCode once all
 * steps finish. Most steps skip files that already exist unless forced, but the icon step never
 * overwrites and the font-size CSS is rewritten on every run. extractContentHtml is public so that
 * a font size change can rebuild the HTML.
 */
package app.ebook

import app.content.ApplicationInfoProvider
import app.content.AssetsHelper
import app.content.FileResetter
import app.content.StorageDirs
import app.ebook.model.ChapterSource
import app.ebook.model.EbookAssetSource
import app.ebook.model.EditionSource
import app.logging.Logger
import app.poi.source.CaptionSource
import app.settings2.AppSettings
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.userproduct.BookType
import com.welrivio.core.data.remote.pois.Caption
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import java.io.File
import javax.inject.Inject

class EbookContentInstaller @Inject constructor(
    private val captionRepository: CaptionSource,
    private val contentPathProvider: StorageDirs,
    private val assetsHelper: AssetsHelper,
    private val editionRepository: EditionSource,
    private val chapterRepository: ChapterSource,
    private val ebookChapterImageRepository: EbookAssetSource,
    private val applicationInfoProvider: ApplicationInfoProvider,
    private val userProductDto: UserProductDto,
    private val userSettingsService: AppSettings
) {

    /**
     * Each asset name is also used as the target filename inside fontDir.
     */
    private fun copyFonts(force: Boolean) {
        Logger.log("DOWNLOAD", "copyFontFiles started ")
        listOf(
            "Balken_01.otf",
            "OpenSansMMV-Light.otf",
            "OpenSansMMV-Regular.otf",
            "OpenSansMMV-Semibold.otf",
            "VelaMMV-Bold.otf",
            "VelaMMV-Italic.otf",
            "VelaMMV-Regular.otf"
        )
            .forEach {
                val fontFile = File(contentPathProvider.fontDir, it)
                if (fontFile.exists() && force.not())
                    return@forEach
                assetsHelper.copyAssetTo(it, fontFile)
            }
        Logger.log("DOWNLOAD", "copyFontFiles done")
    }

    private fun copyIcons() {
        Logger.log("DOWNLOAD", "copyIconsFiles started ")
        listOf(
            "note-ebook-button.png"
        )
            .forEach {
                val iconFile = File(contentPathProvider.iconsDir, it)
                // Ignores force, so an existing icon is kept even after an app update.
                if (iconFile.exists())
                    return@forEach
                assetsHelper.copyAssetTo(it, iconFile)
            }
        Logger.log("DOWNLOAD", "copyIconsFiles done")
    }

    private fun copyJavascript(force: Boolean) {
        Logger.log("DOWNLOAD", "copyJavascriptFiles started")
        // Scripts and reset.css all go into jsDir.
        val mapDir = contentPathProvider.jsDir
        listOf(
            "jquery-latest.min.js",
            "jquery.scrollTo.min.js",
            "ebook.js",
            "reset.css",
            "rangy.config.js",
            "rangy-classapplier.js",
            "rangy-core.js",
            "rangy-highlighter.js",
            "rangy-selectionsaverestore.js",
            "rangy-serializer.js"
        )
            .forEach {
                val jsFile = File(mapDir, it)
                if (jsFile.exists() && force.not())
                    return@forEach
                assetsHelper.copyAssetTo(it, jsFile)
            }
        Logger.log("DOWNLOAD", "copyJavascriptFiles done")
    }

    private fun extractContentCss(force: Boolean) {
        Logger.log("DOWNLOAD", "extractContentCss started ")
        val contentFile = contentPathProvider.contentCssFile
        // The edition stylesheet is written only when the file is missing or the copy is forced.
        if (!contentFile.exists() || force) {
            FileResetter.reset(contentFile)
            contentFile.writeText(
                editionRepository.edition.styleSheet
            )
        }
        Logger.log("DOWNLOAD", "extractContentCss done ")
    }

    private fun extractImages(force: Boolean) {
        Logger.log("DOWNLOAD", "extractImages started ")
        val dir = contentPathProvider.imagesDir
        dir.mkdirs()
        // listFiles returns null when the directory cannot be listed, and the safe call below then
        // treats every image as absent.
        val images = dir.listFiles()
        ebookChapterImageRepository.images.forEach {
            // An image counts as present by filename alone; the file's contents are not compared.
            val file = images?.firstOrNull { f -> f.name == it.filename }
            if (file != null && force.not())
                return@forEach
            // When getImageBytes returns null, that image is skipped and no file is created.
            File(dir, it.filename).writeBytes(ebookChapterImageRepository.getImageBytes(it.id) ?: return@forEach)
        }
        Logger.log("DOWNLOAD", "extractImages done ")
    }

    /**
     * Written without a force check on each prepare; an ebookFontSize of 1.2 yields "body {
     * font-size: 1.2em; }".
     */
    private fun writeFontSizeCss() {
        val fontSize = userSettingsService.ebookFontSize
        File(contentPathProvider.jsDir, "fontsize.css").writeText(
            "body { " +
                    " font-size: ${fontSize}em; }"
        )
    }

    /**
     * The template's ###FONTSIZE### and ###CONTENT### markers are replaced. One combined file gets
     * every chapter's html concatenated in repository order.
     */
    fun extractContentHtml(force: Boolean) {
        Logger.log("DOWNLOAD", "extractContentHtml started ")
        val contentFile = contentPathProvider.contentHtmlFile
        val fontSize = userSettingsService.ebookFontSize
        val allChapters = chapterRepository.chapters
        val template = assetsHelper.readAsset("contentTemplate.html")
        // The chapters and template are read even when the combined file is kept.
        if (!contentFile.exists() || force) {
            FileResetter.reset(contentFile)
            val chapters = buildString {
                allChapters.forEach {
                    append(it.html)
                }
            }
            contentFile.writeText(
                template
                    .replace("###FONTSIZE###", fontSize.toString())
                    .replace("###CONTENT###", chapters))
            Logger.log("DOWNLOAD", "extractContentHtml done ")
        }
        // Per-chapter files in cacheDir, named by chapterHtmlFilename, are only produced for these
        // two book types, and this runs whether or not the combined file was rewritten.
        if (userProductDto.bookType == BookType.MMHike || userProductDto.bookType == BookType.WelriVio) {
            allChapters.forEach {
                val contentFile = File(contentPathProvider.cacheDir, it.chapterHtmlFilename)
                if (!contentFile.exists() || force) {
                    contentFile.writeText(
                        template
                            .replace("###FONTSIZE###", fontSize.toString())
                            .replace(
                                "###CONTENT###",
                                it.html
                            )
                    )

                }
            }
        }
    }

    /**
     * Defers the captions read until subscription and emits it as a single list.
     */
    fun captionsSingle(): Single<List<Caption>> {
        return Single.fromCallable {
            captionRepository.captions
        }
    }

    /**
     * Emits the result of getAllCaptions once, then completes.
     */
    fun captionsForTocFlow(): Flowable<List<Caption>> {
        return Flowable.fromCallable {
            captionRepository.getAllCaptions()
        }
    }

    companion object Installer

    // Content is re-extracted in full after an app update.
    fun prepare(): Completable =
        Completable.fromAction {
            // With a stored version of 41 and a versionCode of 42, force is true. After the store
            // at the end it is 42, so the next run is unforced.
            val force = userSettingsService.ebookContentVersion != applicationInfoProvider.versionCode
            copyJavascript(force)
            writeFontSizeCss()
            copyFonts(force)
            copyIcons()
            extractContentCss(force)
            extractContentHtml(force)
            extractImages(force)
            // Stored only after every step succeeds, so a failed run is forced again next time.
            userSettingsService.ebookContentVersion = applicationInfoProvider.versionCode
        }

}
