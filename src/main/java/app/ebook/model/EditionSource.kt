package app.ebook.model

import com.welrivio.core.data.remote.ebook.Edition

/** Source of the ebook edition. */
interface EditionSource {
    /**
     * Non-null return: every source must supply an edition.
     */
    val edition: Edition
}
