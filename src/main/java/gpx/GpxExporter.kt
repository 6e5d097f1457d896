package gpx

import io.reactivex.Completable as b_2

import java.io.File
import javax.inject.Inject

class GpxExporter @Inject constructor(private val gpxFileParser: GpxFileParser,
                          private val contentWriter: GpxWriter) {
    fun exportGpx(file: File): b_2 {
        // The file is parsed first, and its content is then handed to the writer, both inside the
        // block given to b_2.i.
        return b_2.fromAction {
            val gpx = gpxFileParser.parse(file)
            contentWriter.write(gpx)
        }
    }
}
