/*
 * Supplies the app cover image as a stream of CoverImage values. load() emits the stored cover
 * file as a drawable if it exists, or else a default resource id, and it also starts a background
 * download when no file exists. The download result is never read here. Instead, each message on
 * the download event bus, subscribed in the constructor, re-reads the stored file and emits it.
 * Observers see only values emitted after they subscribe, since a PublishSubject replays nothing.
 */
package app.coverimage

import app.tour.files.ContentDownloader

import android.graphics.drawable.Drawable

import io.reactivex.rxkotlin.subscribeBy

import com.welrivio.core.application.products.UserProductDto
import com.welrivio.droid.application.CoverImage

import io.reactivex.subjects.PublishSubject

import io.reactivex.Observable

import app.content.IndexResolver
import app.content.StorageDirs

import app.download.events.DownloadEventBus

import app.scheduling.SchedulerFacade
import javax.inject.Inject

class CoverImageLoader @Inject constructor(
    private val schedulerFacade: SchedulerFacade,
    private val userProductDto: UserProductDto,
    private val resourcesProvider: IndexResolver,
    private val contentPathProvider: StorageDirs,
    private val contentStore: ContentDownloader,
    downloadDoneMessageBus: DownloadEventBus
) {

  /**
   * No last value is kept, so getCoverImage() must be subscribed before load() is called, or the
   * first image is lost.
   */
  private val coverImageSubject = PublishSubject.create<CoverImage>()

  init {
    downloadDoneMessageBus.messages().subscribeBy { showDownloadedImage() }
  }

  private fun hasDownloadedImage(): Boolean = contentPathProvider.appCoverFile.exists()

  private fun showDownloadedImage() {
    // Drawable.createFromPath returns null when the file cannot be decoded, so the emitted
    // CoverImage can carry a null drawable.
    val drawable = Drawable.createFromPath(contentPathProvider.appCoverFile.absolutePath)

    val coverImage = CoverImage(
        drawable = drawable
    )

    coverImageSubject.onNext(coverImage)
  }

  private fun showDefaultImage() {
    val imageResId = resourcesProvider.indexOf(userProductDto.imageResName)
    val coverImage = CoverImage(
        resId = imageResId
    )

    coverImageSubject.onNext(coverImage)
  }

  private fun downloadCoverImage() {
    contentStore.prepareCoverApp()
        .subscribeOn(schedulerFacade.ioScheduler())
        .subscribe() //ignore outcome, event bus listens for outcome
  }

  fun load() {
    if (hasDownloadedImage()) {
      showDownloadedImage()
    } else {
      // The default is emitted first, so the screen has an image while the download runs; the
      // event bus later replaces it.
      showDefaultImage()
      downloadCoverImage()
    }
  }

  fun getCoverImage(): Observable<CoverImage> = coverImageSubject
}
