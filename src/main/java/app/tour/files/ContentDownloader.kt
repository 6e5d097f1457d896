/*
 * Downloads the files a tour product needs and tells callers when each requested group is ready on
 * disk. Each prepare call starts one download chain per file name and returns an observable that
 * emits once the ready-file subject holds all of those names. A chain first reuses a stored file
 * whose database row is DOWNLOADED. Failing that, it joins a download already in the download
 * manager, or else builds a new package from a file row with a valid URL, refetching the product's
 * file list when needed. Progress arrives from the progress bus and done events, is summed over
 * the currently tracked files and is published, debounced, through progressStream.
 */
package app.tour.files

import app.content.ContentStorage
import app.download.DownloadManager
import app.download.DownloadRequest
import app.download.events.DownloadEventBus
import app.download.events.DownloadProgressBus
import app.download.events.DownloadStartBus
import app.logging.logDebug
import app.productfiles.ProductFileRepository
import app.scheduling.SchedulerFacade
import app.session.SessionHolder
import app.userproduct.DownloadState
import app.userproduct.UserProductDao
import app.userproduct.UserProductFileDao
import com.welrivio.core.application.content.ContentFileProgress
import com.welrivio.core.application.content.LoadingProgress
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.userproduct.ProductType
import com.welrivio.core.data.local.userproduct.UserProduct
import com.welrivio.core.data.local.userproduct.UserProductFile
import com.welrivio.core.network.download.DownloadPackage
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import java.util.Collections
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class ContentDownloader @Inject constructor(
        private val applicationFileHelper: ContentStorage,
        private val contentSubscriptions: SessionHolder,
        private val userProductDto: UserProductDto,
        private val schedulerFacade: SchedulerFacade,
        private val userProductFileRepo: UserProductFileDao,
        private val contentFileProvider: ProductFileRepository,
        private val userProductRepository: UserProductDao,
        private val gpxPostDownloadProcess: ContentSource,
        private val ebookPostProcess: EbookContentSource,
        private val downloadManager: DownloadManager,
        downloadProgressMessageBus: DownloadProgressBus,
        private val downloadStartMessageBus: DownloadStartBus,
        private val downloadDoneMessageBus: DownloadEventBus
) {

    /**
     * Names of files whose chain has completed. Names are only ever added, so a file finished
     * earlier satisfies later trackers at once.
     */
    private val activeFilesSubject = BehaviorSubject.createDefault(emptyList<String>())
    /**
     * Latest summed progress over the tracked files, starting at 0 of 0.
     */
    private val progressSubject = BehaviorSubject.createDefault(LoadingProgress(0, 0))

    /**
     * Set by requireDownloadedFile before the stored-file, download and database steps that read
     * its id.
     */
    lateinit var userProduct: UserProduct

    /**
     * Names whose chain is in flight. It is checked to skip a second start of the same file, and a
     * name is removed again on success or error.
     */
    private val activeFiles = Collections.synchronizedList(arrayListOf<String>())
    /**
     * Per-file current and total for the files of the latest prepare call. Iteration happens
     * inside synchronized blocks because a synchronized list guards only single calls.
     */
    private val fileProgresses = Collections.synchronizedList(arrayListOf<ContentFileProgress>())

    init {
        downloadProgressMessageBus
                .progressMessages()
                .subscribeOn(schedulerFacade.io)
                .observeOn(schedulerFacade.io)
                .subscribeBy {
                    // Progress messages for other user products are dropped. The subscription is
                    // added to the session's disposables.
                    if (it != null && it.downloadPackage.userProductId == userProductDto.userProductId) {
                        updateProgress(it.downloadPackage)
                    }
                }
                .addTo(contentSubscriptions.getSession())
    }

    /**
     * Debounce passes a value only after 50 ms without another, so a burst of updates yields only
     * its last sum.
     */
    fun progressStream(): Observable<LoadingProgress> = progressSubject.debounce(50, TimeUnit.MILLISECONDS)

    fun prepareCoverApp(): Observable<List<String>> {
        startDownload("cover_app.jpg")
        return trackActiveFiles(listOf("cover_app.jpg"))
    }

    fun prepareCoverEbook(): Observable<List<String>> {
        startDownload("cover_ebook.jpg")
        return trackActiveFiles(listOf("cover_ebook.jpg"))
    }

    fun prepareMap(): Observable<List<String>> {
        startDownload("map.vtpk")
        return trackActiveFiles(listOf("map.vtpk"))
    }

    fun prepareGpxOrPois(): Observable<List<String>> {
        // GPX products get 00.gpx with the GPX post-download step; every other type gets
        // pois.sqlite with no post step.
        return if (userProductDto.productType == ProductType.GPX) {
            startDownload("00.gpx", gpxPostDownloadProcess)
            trackActiveFiles(listOf("00.gpx"))
        } else {
            startDownload("pois.sqlite")
            trackActiveFiles(listOf("pois.sqlite"))
        }
    }

    fun preparePois(): Observable<List<String>> {
        startDownload("pois.sqlite")
        return trackActiveFiles(listOf("pois.sqlite"))
    }

    fun preparePoisAndEbook(): Observable<List<String>> {
        startDownload("pois.sqlite")
        // Both chains run at once; the returned stream waits until both names are in the ready
        // list.
        startDownload("ebook.sqlite", ebookPostProcess)
        return trackActiveFiles(listOf("pois.sqlite", "ebook.sqlite"))
    }

    private fun trackActiveFiles(files: List<String>): Observable<List<String>> {
        synchronized(fileProgresses) {
        // Replaces the progress list, so only the files named here count toward progressStream;
        // updates for other files find no entry.
        fileProgresses.clear()
        files.forEach {
            fileProgresses.add(ContentFileProgress(it, 0, 0))
            // New entries are 0 of 0, so each push here publishes 0 of 0 until download totals
            // arrive.
            progressSubject.onNext(
                    LoadingProgress(
                            fileProgresses.sumBy { it.current },
                            fileProgresses.sumBy { it.total }
                    )
            )
        }
        }

        // emits once all requested files have become ready
        return activeFilesSubject
                .filter { activeFiles -> activeFiles.containsAll(files) }
                .onErrorReturnItem(listOf())
                .take(1)
    }

    /**
     * Matches each request of the package to the first tracked entry whose name occurs in the
     * request's destination path. It copies the request's state and priority into that entry and
     * republishes the sums, once per request, whether or not it matched.
     */
    private fun updateProgress(downloadPackage: DownloadPackage) {
        synchronized(fileProgresses) {
        downloadPackage.files.forEach { file ->
            fileProgresses
                    .firstOrNull { file.destination.toString().contains(it.filename) }
                    ?.let {
                        it.current = file.state
                        it.total = file.priority
                    }
            progressSubject.onNext(
                    LoadingProgress(
                            fileProgresses.sumBy { it.current },
                            fileProgresses.sumBy { it.total }
                    )
            )
        }
        }
    }

    private fun startDownload(
            destinationFile: String,
            postProcess: ContentSource? = null
    ) {
        // A file already in flight is not started again; the caller's tracker then waits on the
        // running chain's completion.
        if (activeFiles.contains(destinationFile)) {
            logDebug(TAG, "active files contains $destinationFile")
            return
        }

        // Added before the chain is built, so a later start of the same name returns early. On
        // error the name is only removed again and never reaches activeFilesSubject, so trackers
        // waiting on it do not emit.
        activeFiles.add(destinationFile)

        // requireDownloadedFile is called here, so its blocking product lookup, the disk check and
        // the running-download search run on the calling thread; only the subscription moves to
        // io. An empty result skips the post step and still reaches onComplete.
        requireDownloadedFile(destinationFile)
                .flatMapCompletable { postProcess?.open(destinationFile) ?: Completable.complete() }
                .subscribeOn(schedulerFacade.io)
                .observeOn(schedulerFacade.io)
                .subscribeBy(
                        onError = {
                            activeFiles.remove(destinationFile)
                            DownloadErrorLogger(it)
                        },
                        onComplete = {
                            activeFiles.remove(destinationFile)

                            synchronized(fileProgresses) { fileProgresses.firstOrNull { it.filename == destinationFile } }
                                    ?.let {
                                        // Zeroing the entry drops the finished file from the sums
                                        // at the next push.
                                        it.current = 0
                                        it.total = 0
                                    }

                            // Downloads finish on several io threads: one at a time adds its file.
                            synchronized(activeFilesSubject) {
                            // Adds the name only if absent, so each file appears once. For
                            // example, [pois.sqlite] plus ebook.sqlite becomes [pois.sqlite,
                            // ebook.sqlite], which satisfies preparePoisAndEbook's tracker.
                            activeFilesSubject.onNext(
                                    if (activeFilesSubject.value!!.contains(destinationFile))
                                            activeFilesSubject.value!!
                                    else
                                            activeFilesSubject.value!! + destinationFile
                            )
                            }

                            logDebug(
                                    TAG,
                                    "file is ready: $destinationFile " +
                                            "all  files are now ${activeFilesSubject.value} remove from activeFilesList"
                            )
                        }
                )
                .addTo(contentSubscriptions.getSession())
    }

    private fun requireDownloadedFile(destinationFile: String): Maybe<String> {
        // Blocks on the first emission for the product; the later lookups and updates read
        // userProduct.id.
        userProduct =
                userProductRepository.observeProduct(userProductDto.userProductId).blockingFirst()

        // Concat subscribes to the download path only when the stored-file check completes empty,
        // and firstElement takes the single name either path yields.
        return Maybe.concat(
                        findStoredFile(destinationFile),
                        awaitDownload(destinationFile)
                )
                .firstElement()
    }

    private fun findStoredFile(filename: String): Maybe<String> {
        // Yields the name only when the file exists on disk and its row is DOWNLOADED. A missing
        // file, a missing row or any other state gives empty, which falls through to
        // awaitDownload.
        return if (applicationFileHelper.getContentFile(userProductDto.contentFolder, filename)
                        .exists()
        ) {
            userProductFileRepo
                    .observeFile(userProduct.id, filename)
                    .flatMap { userProductFile ->
                        if (userProductFile.state == DownloadState.DOWNLOADED) {
                            logDebug(
                                    TAG,
                                    "$filename file exists and state is downloaded"
                            )
                            Maybe.just(filename)
                        } else {
                            logDebug(
                                    TAG,
                                    "$filename file exists but state is not downloaded"
                            )
                            Maybe.empty()
                        }
                    }
        } else {
            Maybe.empty()
        }
    }

    private fun awaitDownload(filename: String): Maybe<String> {
        // Reuses a download already running in the manager, else creates one. Either way it then
        // waits for its done event; a new one starts only once that wait is subscribed, so a quick
        // download's done event is not missed.
        return Maybe.concat(
                        findRunningDownload(filename).map { it to false },
                        fetchDownloadPackage(filename).map { it to true }
                )
                .firstElement()
                .flatMap { (dlPackage, isNew) ->
                    completeDownload(filename, dlPackage)
                            .doOnSubscribe { if (isNew) downloadStartMessageBus.publish(dlPackage) }
                }
    }

    private fun findRunningDownload(filename: String): Maybe<DownloadPackage> {
        // Searches the manager's download list while holding its lock, as other threads may change
        // it. The search runs when this method is called, not when the Maybe is subscribed.
        return synchronized(downloadManager.downloadsView) { downloadManager.downloadsView.firstOrNull { it.hasFile(filename) } }?.let {
            logDebug(TAG, "$filename found running download")
            Maybe.just(it)
        }
                ?: run {
                    logDebug(TAG, "$filename found no running download")

                    Maybe.empty()
                }
    }

    /**
     * Fetches all files of the product and upserts each row. An existing row takes the new size,
     * hash and URL, is reset to CREATED and keeps its id; otherwise the fetched file is inserted.
     * Each row lookup blocks the fetch's thread, and the requested name's row is re-read at the
     * end, giving empty if it is absent.
     */
    private fun fetchAndUpsert(filename: String): Maybe<UserProductFile> {
        logDebug(TAG, "fetching urls")
        return contentFileProvider
                .observeProductFiles(userProduct)
                .map { files ->
                    logDebug(TAG, "fetched urls")
                    files.forEach { file ->
                        userProductFileRepo
                                .observeFile(file.userProductId, file.filename)
                                .blockingGet()
                                ?.let {
                                    // The id is set on the copy explicitly so the update targets
                                    // the existing row.
                                    userProductFileRepo.update(
                                            it.copy(
                                                            filesize = file.filesize,
                                                            hash = file.hash,
                                                            url = file.url,
                                                            state = DownloadState.CREATED
                                                    )
                                                    .also { toUpdate ->
                                                        toUpdate.id = it.id
                                                    }
                                    )
                                }
                                ?: userProductFileRepo.insert(file)
                    }
                }
                .flatMapMaybe {
                    userProductFileRepo.observeFile(userProductDto.userProductId, filename)
                }
    }

    private fun fetchDownloadPackage(filename: String): Maybe<DownloadPackage> {
        // Builds a one-request package that downloads the row's URL into the content folder, using
        // the file size as the request priority. For example, a row of 5000000 bytes gives
        // priority 5000000.
        return requireUserProductFile(filename).map { userProductFile ->
            val dlPackage =
                    DownloadPackage(
                            userProductId = userProductDto.userProductId,
                            files = listOf(
                                    DownloadRequest(
                                            url = userProductFile.url,
                                            priority = userProductFile.filesize.toInt(),

                                            destination =
                                                    applicationFileHelper.getContentFile(
                                                            userProductDto.contentFolder,
                                                            userProductFile.filename
                                                    )
                                    )
                            )
                    )

            logDebug(TAG, "$filename DownloadPackage created")

            // Gives the tracked entry its total before any progress message arrives, such as 0 of
            // 5000000.
            synchronized(fileProgresses) { fileProgresses.firstOrNull { it.filename == filename } }
                    ?.let {
                        it.current = 0
                        it.total = dlPackage.files[0].priority
                    }

            dlPackage
        }
    }

    private fun completeDownload(
            filename: String,
            dlPackage: DownloadPackage
    ): Maybe<String> {
        // Waits for the done event of this package from the done bus, then pushes final progress,
        // marks the row DOWNLOADED and yields the name. awaitDownload publishes the start only
        // once this wait is subscribed, and the result is empty if the row is absent.
        return downloadDoneMessageBus
                .messages()
                .filter { it.downloadPackage == dlPackage }
                .firstElement()
                .flatMap {
                    logDebug(TAG, "$filename download done $filename")
                    updateProgress(it.downloadPackage)
                    userProductFileRepo
                            .observeFile(userProduct.id, filename)
                            .map { file ->
                                val updated = file
                                        .copy(state = DownloadState.DOWNLOADED)
                                        .also { toUpdate -> toUpdate.id = file.id }
                                userProductFileRepo.update(updated)

                                logDebug(
                                        TAG,
                                        "$filename entity updated $updated"
                                )

                                filename
                            }
                }
    }

    private fun findValidUserProductFile(filename: String): Maybe<UserProductFile> {
        // Keeps a stored row only while UrlValidity accepts its URL; otherwise it gives empty so
        // the caller refetches.
        return userProductFileRepo.observeFile(userProduct.id, filename).flatMap { userProductFile ->
            if (UrlValidity.isUrlValid(
                            userProductDto = userProductDto,
                            url = userProductFile.url
                    )
            ) {
                logDebug(TAG, "$filename url valid ")

                Maybe.just(userProductFile)
            } else {
                logDebug(TAG, " $filename url no longer valid")
                Maybe.empty()
            }
        }
    }

    private fun requireUserProductFile(filename: String): Maybe<UserProductFile> {
        // Prefers the stored row with a valid URL; the fetch is subscribed only when that row is
        // missing or its URL is no longer valid.
        return Maybe.concat(findValidUserProductFile(filename), fetchAndUpsert(filename))
                .firstElement()
    }

    companion object {
        private const val TAG = "DOWNLOAD"
    }
}
