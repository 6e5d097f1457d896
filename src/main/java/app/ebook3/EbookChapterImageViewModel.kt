/*
 * Shows a single ebook chapter image. loadImage pushes two values into two LiveData streams that
 * the view observes. The path stream gets the raw URL placed under the cache directory. The name
 * stream gets whatever the asset source resolves for the URL's last path segment.
 */
package app.ebook3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.BaseViewModel
import app.content.StorageDirs
import app.ebook.model.EbookAssetSource
import app.scheduling.SchedulerFacade
import java.io.File
import javax.inject.Inject

class EbookChapterImageViewModel @Inject constructor(
        private val contentPathProvider: StorageDirs,
        private val ebookChapterImageRepository: EbookAssetSource,
        schedulerFacade: SchedulerFacade
) : BaseViewModel(schedulerFacade) {

    private val imageName = MutableLiveData<String?>()
    private val imagePath = MutableLiveData<String?>()

    fun observeImageName(): LiveData<String?> {
        return imageName
    }

    fun observeImagePath(): LiveData<String?> {
        return imagePath
    }

    /**
     * Uses LiveData.setValue, so loadImage must be called on the main thread. For "img/fig1.png",
     * imagePath becomes cacheDir/img/fig1.png and resolveImagePath receives "fig1.png".
     */
    fun loadImage(imageUrl: String) {
        val contentDirectory = contentPathProvider.cacheDir
        imagePath.setValue(File(contentDirectory, imageUrl).toString())

        // substringAfterLast returns the whole string when there is no "/", so a bare file name
        // passes through unchanged.
        val name = imageUrl
                .substringAfterLast("/")
        val imageAbsolutePath: String? = ebookChapterImageRepository
                .resolveImagePath(name)
        // The resolved absolute path, which may be null, is published on the imageName stream.
        this@EbookChapterImageViewModel.imageName.setValue(imageAbsolutePath)
    }
}
