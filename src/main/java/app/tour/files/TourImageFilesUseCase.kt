/*
 * Builds the list of tour images for the current user product. run gathers chapter images that
 * belong to a known tour and checks whether each already exists in the images directory. If all
 * do, it returns every one with its local destination and skips any sync. Otherwise it first
 * refreshes the product's file records in the local database, then returns only images that match
 * a product file by filename, carrying that file's download URL. As written, run always returns
 * Either.Right.
 */
package app.tour.files

import app.content.StorageDirs
import app.core.Either
import app.core.Operation
import app.poi.source.ChapterImageSource
import app.poi.source.TourSource
import app.productfiles.ProductFileRepository
import app.userproduct.UserProductDao
import app.userproduct.UserProductFileDao
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.userproduct.UserProductFile
import com.welrivio.core.data.remote.pois.PoiDatabaseChapterImage
import java.io.File
import javax.inject.Inject

class TourImageFilesUseCase @Inject constructor(
    private val userProductDto: UserProductDto,
    private val userProductRepository: UserProductDao,
    private val contentFileProvider: ProductFileRepository,
    private val contentPathProvider: StorageDirs,
    private val tourRepository: TourSource,
    private val poisDatabaseChapterImageRepository: ChapterImageSource,
    private val userProductFilesRepository: UserProductFileDao
) : Operation<TourImageFilesUseCase.Params, TourImageFilesUseCase.Result>() {

    data class Result(val tourImageFiles: List<TourImageFile>)

    sealed class Params

    /**
     * An empty list counts as all downloaded, so no tour images leads run to an empty full result.
     */
    private fun imagesDownloaded(list: List<PoiDatabaseChapterImage>): Boolean {
        return list.all { image ->
            val file = File(contentPathProvider.imagesDir, image.filename)
            return@all file.exists()
        }
    }

    /**
     * Result order follows userProductFileList, and each file takes the first image with the same
     * filename. Example: files [a.jpg, b.jpg] and images [b.jpg, c.jpg] give a single entry for
     * b.jpg with the file's URL; a.jpg and c.jpg are left out.
     */
    private fun buildPartialDownloads(list: List<PoiDatabaseChapterImage>, userProductFileList: List<UserProductFile>): Result {
        val imageToFileMapping = arrayListOf<Pair<UserProductFile, PoiDatabaseChapterImage>>()
        userProductFileList.forEach { userProductFile ->
            list.firstOrNull { it.filename == userProductFile.filename }?.let { image ->
                val imageFile = userProductFile
                imageToFileMapping.add(Pair(imageFile, image))
            }
        }
        // make sure the directory exists
        contentPathProvider.imagesDir.mkdirs()
        return Result(
            imageToFileMapping.map { (file, image) ->
                TourImageFile(
                    image.tourId!!,
                    file.filename,
                    image.isPreview,
                    image.isAltitude,
                    image.description,
                    file.url,
                    File(contentPathProvider.imagesDir, file.filename)
                )
            }
        )
    }

    /**
     * Used only once every file exists locally, so each destination already holds the image.
     */
    private fun buildAllDownloads(list: List<PoiDatabaseChapterImage>): Result {
        return Result(
            list.map { image ->
                TourImageFile(
                    image.tourId!!,
                    image.filename,
                    image.isPreview,
                    image.isAltitude,
                    image.description,
                    "",
                    File(contentPathProvider.imagesDir, image.filename)
                )
            }
        )
    }

    /**
     * Load the chapter images which belong to one of the known tours
     */
    private fun loadTourImages(): List<PoiDatabaseChapterImage> {
        val tours = tourRepository.tours
        val allImages = poisDatabaseChapterImageRepository.chapterImages
        // Keeps an image only when its tourId equals some tour's id; cost grows with images times
        // tours.
        val chapterImageToTour = allImages.mapNotNull { chapterImage ->
            tours.find { tour -> chapterImage.tourId == tour.id }?.let { Pair(chapterImage, it) }
        }
        // The paired tour is discarded; only the matching images leave this method.
        return chapterImageToTour.map { it.first }
    }

    private fun syncUserProductFiles(): List<UserProductFile> {
        // update the user product file data in the db and return them
        val userProduct = userProductRepository.getUserProduct(userProductDto.userProductId)!!
        // The repository's product file list supplies the current URLs written into the database
        // below.
        val userProductFileList = contentFileProvider.getProductFiles(userProduct)
        val dbFiles = userProductFilesRepository.listFiles(userProduct.id)
        // Upsert by filename: a matching row gets the new URL and keeps its id, any other file is
        // inserted, and rows with no counterpart stay untouched.
        userProductFileList.forEach { file ->
            dbFiles.find { it.filename == file.filename }?.let {
                userProductFilesRepository.update(it.copy(url = file.url).apply { id = it.id })
            } ?: run {
                // new file
                userProductFilesRepository.insert(file)
            }
        }
        // reload the files (dbFiles array is not accurate because we have updated the db since we loaded it)
        return userProductFilesRepository.listFiles(userProduct.id)
    }

    override fun run(): Either<Params, Result> {
        // Checking local files first means the database sync runs only when at least one image is
        // missing.
        val allImages = loadTourImages()
        // do we require a content sync (exist all images locally?)
        if (imagesDownloaded(allImages)) {
            return Either.Right(buildAllDownloads(allImages))
        }
        val userProductFiles = syncUserProductFiles()
        // take the user product files we have,  map them to the list of tour images we are interested in
        return Either.Right(buildPartialDownloads(allImages, userProductFiles))
    }
}
