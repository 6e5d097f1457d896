package app.tour.files

import app.ebook.EbookContentInstaller
import io.reactivex.Completable as b_2
import javax.inject.Inject

class EbookContentSource @Inject constructor(private val ebookStore: EbookContentInstaller) : ContentSource {

    /**
     * Every call delegates to the ebook store's prepare step.
     */
    override fun open(filename: String): b_2 {
        return ebookStore.prepare()
    }

}
