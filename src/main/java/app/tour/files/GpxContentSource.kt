/*
 * GPX content source: open resolves the filename inside the current user product's content folder
 * and hands that file to the exporter, returning its Completable.
 */
package app.tour.files

import app.content.ContentStorage
import app.content.StorageDirs
import com.welrivio.core.application.products.UserProductDto
import io.reactivex.Completable
import gpx.GpxExporter
import javax.inject.Inject

class GpxContentSource @Inject constructor(
    private val applicationFileHelper: ContentStorage,
    private val contentFileProvider: StorageDirs,
    private val userProductDto: UserProductDto,
    private val gpxContentGenerator: GpxExporter
) : ContentSource {

    override fun open(filename: String): Completable {
        // The path depends on the injected user product, so each instance serves one product's
        // folder.
        val gpxFile = applicationFileHelper.getContentFile(userProductDto.contentFolder, filename)
        return gpxContentGenerator.exportGpx(gpxFile)
    }

}
