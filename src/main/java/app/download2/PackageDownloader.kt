/*
 * Downloads every file of a package over HTTP to its destination, one file after another, as a
 * Completable that starts when subscribed. For each file it makes a blocking OkHttp call and reads
 * the body in 10240-byte chunks. After each chunk it stores the running byte count in the file's
 * state and publishes the whole package on the progress bus. A response code other than 200
 * throws, which ends the Completable with an error and skips the remaining files.
 */
package app.download2

import app.download.Downloader
import app.download.events.DownloadProgressBus
import com.welrivio.core.network.download.DownloadPackage
import io.reactivex.Completable
import java.io.FileOutputStream
import javax.inject.Inject
import okhttp3.OkHttpClient
import okhttp3.Request

class PackageDownloader @Inject constructor() : Downloader {

    @Inject lateinit var okHttpClient: OkHttpClient
    @Inject lateinit var downloadProgressMessageBus: DownloadProgressBus

    override fun downloadPackage(downloadPackage: DownloadPackage): Completable {
        // fromCallable defers the work until subscription and turns any exception thrown in
        // downloadFiles into onError.
        return Completable.fromCallable { downloadFiles(downloadPackage, this) }
    }

    private fun downloadFiles(downloadPackage: DownloadPackage, downloader: PackageDownloader) {
        for (downloadFile in downloadPackage.files) {
            val request = Request.Builder()
                    .url(downloadFile.url)
                    .build()

            val response = downloader.okHttpClient.newCall(request).execute()
            response.use {

            val responseCode = response.code()
            // Only exactly 200 counts as success, so a 204 or 206 also throws.
            if (responseCode == 200) {
                val zipStream = (response.body()!!).byteStream()

                FileOutputStream(downloadFile.destination).use { outputStream ->
                // Write content to output stream, publishing the progress after each chunk
                val buffer = ByteArray(10240)
                // totalRead is per file, so each file's state counts up from zero; a file with an
                // empty body never has its state set.
                var totalRead = 0
                do {
                    val read = zipStream.read(buffer)
                    if (read > 0) {
                        outputStream.write(buffer, 0, read)
                        totalRead += read
                        // Example: reads of 10240, 10240 and 500 bytes set state to 10240, 20480
                        // and 20980.
                        downloadFile.state = totalRead
                        downloader.downloadProgressMessageBus.publish(downloadPackage)
                    }
                } while (read != -1)
                }
            } else {
                // Thrown inside use, so the response is still closed; files written before this
                // one stay on disk.
                throw Exception("download error return code is $responseCode")
            }
            }
        }
    }
}
