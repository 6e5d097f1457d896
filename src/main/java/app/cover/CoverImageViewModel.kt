/*
 * Loads a product's ebook cover for display. It first triggers preparation of the cover file
 * through the content downloader. Once that emits, it decodes the file at its storage path into a
 * Drawable and publishes it through LiveData. Subscription handling and threading are left to the
 * base view model and the injected scheduler facade.
 */
package app.cover

import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.BaseViewModel
import app.content.StorageDirs
import app.scheduling.SchedulerFacade
import app.tour.files.ContentDownloader
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.droid.application.CoverImage
import javax.inject.Inject

class CoverImageViewModel @Inject constructor(
    private val contentPathProvider: StorageDirs,
    private val contentStore: ContentDownloader,
    schedulerFacade: SchedulerFacade
) : BaseViewModel(schedulerFacade) {

    private var product: UserProductDto? = null

    private val coverImage = MutableLiveData<CoverImage>()

    fun getCoverImage(): LiveData<CoverImage> = coverImage

    fun loadCoverImage(
        userProduct: UserProductDto
    ) {
        product = userProduct

        // The file is decoded inside the callback, so decoding happens after preparation emits
        // rather than before.
        subscribeToObservable(contentStore.prepareCoverEbook()) {
            // Drawable.createFromPath returns null when the file cannot be decoded, so the emitted
            // CoverImage may carry a null drawable.
            val drawable = Drawable.createFromPath(contentPathProvider.ebookCoverFile.absolutePath)
            coverImage.setValue(
                CoverImage(
                    drawable = drawable
                )
            )
        }
    }
}
