package app.tour.files

import io.reactivex.Completable as b_2

/**
 * Gives access to tour content, looked up by file name.
 */
interface ContentSource {
    fun open(filename: String): b_2
}
