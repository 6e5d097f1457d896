package gpx

import io.reactivex.Completable

import java.io.File
import javax.inject.Inject

class GpxExporter @Inject constructor(private val gpxFileParser: GpxFileParser,
                          private val contentWriter: GpxWriter) {
    fun exportGpx(file: File): Completable {
        // The file is parsed first, and its content is then handed to the writer, both inside the
        // block given to Completable.fromAction.
        return Completable.fromAction {
            val gpx = gpxFileParser.parse(file)
            contentWriter.write(gpx)
        }
    }
}
