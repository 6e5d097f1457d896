package app.tour.files

import app.ebook.EbookContentInstaller
import fb.b_2

class EbookContentSource(private val ebookStore: EbookContentInstaller) : ContentSource {

    /**
     * Every call delegates to the ebook store's prepare step.
     */
    override fun open(filename: String): b_2 {
        return ebookStore.prepare()
    }

}
