/*
 * Keeps a list of the download packages now in progress and runs each new package through the
 * Downloader once. subscribe listens for start messages. A package not already in the list is
 * added and handed to startDownload, which removes it again when it completes or fails and then
 * publishes a done or failed event. All changes to the list happen inside synchronized(downloads),
 * because start messages arrive on the ui scheduler and download results arrive on io. Every
 * subscription is added to the caller's CompositeDisposable, so disposing it stops both the
 * listening and any running downloads.
 */
package app.download

import app.download.events.DownloadEventBus
import app.download.events.DownloadEventPublisher
import app.download.events.DownloadStartBus
import app.logging.Logger
import app.scheduling.SchedulerFacade
import com.welrivio.core.network.download.DownloadPackage
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DownloadManager @Inject constructor(
    private val schedulerFacade: SchedulerFacade
) {

    @Inject lateinit var downloadStartMessageBus: DownloadStartBus
    @Inject lateinit var downloadDoneMessageBus: DownloadEventBus
    @Inject lateinit var downloadFailedMessageBus: DownloadEventPublisher
    @Inject lateinit var downloader : Downloader
    private val downloads = mutableListOf<DownloadPackage>()
    /**
     * Read-only view of the same list object, so it shows adds and removes as they happen.
     */
    val downloadsView:List<DownloadPackage> = downloads

    private fun startDownload(downloadPackage: DownloadPackage, subscriptions:CompositeDisposable){

        // Subscribing and observing on io means both callbacks run off the ui thread, which is why
        // each one takes the lock before it touches the list.
        downloader.downloadPackage(downloadPackage)
            .subscribeOn(schedulerFacade.io)
            .observeOn(schedulerFacade.io)
            .subscribeBy(
                onError = {
                    it.printStackTrace()
                    Logger.log("DownloadManager", "Error " + it.message)
                    synchronized(downloads) { if (downloads.contains(downloadPackage)) downloads.remove(downloadPackage) }
                    downloadFailedMessageBus.publish(downloadPackage)
                },
                onComplete = {
                    synchronized(downloads) {
                    // The removal is done only if the package is still listed. The done event is
                    // published either way.
                    if (downloads.contains(downloadPackage)){
                        Logger.log("DOWNLOAD", "dlpackage remove" + (downloadPackage.files[0] as DownloadRequest).url )
                        downloads.remove(downloadPackage)}
                    }
                    downloadDoneMessageBus.publish(downloadPackage)
            }).addTo(subscriptions)

    }

    fun subscribe(subscriptions: CompositeDisposable){
        // Start messages are delivered on the ui scheduler. The download itself is then moved to
        // io inside startDownload.
        downloadStartMessageBus.startMessages().subscribeOn(schedulerFacade.io)
            .observeOn(schedulerFacade.ui)
            .subscribeBy(
                onError = {
                    it.printStackTrace()
                    Logger.log("DownloadManager", "Error " + it.message)
                },
            onNext = {
                synchronized(downloads) {
                // Duplicate check by DownloadPackage equality: a start message for a package that
                // is already in progress is ignored, so no second download begins.
                if (!downloads.contains(it.downloadPackage)){
                    Logger.log("DOWNLOAD", "dlpackage added" + (it.downloadPackage.files[0] as DownloadRequest).url )
                    downloads.add(it.downloadPackage)
                    startDownload(it.downloadPackage, subscriptions)
                }
                }
            }).addTo(subscriptions)
    }

    companion object
}
