/*
 * Contract for opening named content, with completion reported through a Completable.
 */
package app.tour.files

import io.reactivex.Completable

interface ContentSource {
    fun open(filename: String): Completable
}
