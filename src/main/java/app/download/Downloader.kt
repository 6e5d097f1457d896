/*
 * Runs a package download as a Completable, which DownloadManager subscribes to.
 */
package app.download

import com.welrivio.core.network.download.DownloadPackage
import io.reactivex.Completable

interface Downloader {
    fun downloadPackage(downloadPackage: DownloadPackage): Completable
}
