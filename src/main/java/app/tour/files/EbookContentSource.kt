/*
 * Ebook content source: open ignores the filename and returns the installer's prepare Completable.
 */
package app.tour.files

import app.ebook.EbookContentInstaller
import io.reactivex.Completable
import javax.inject.Inject

class EbookContentSource @Inject constructor(private val ebookStore: EbookContentInstaller) : ContentSource {

    override fun open(filename: String): Completable {
        return ebookStore.prepare()
    }

}
