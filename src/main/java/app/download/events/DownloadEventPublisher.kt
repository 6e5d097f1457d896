/*
 * Wraps each package in a DownloadMessage and passes it to a private PublishSubject that is not
 * serialized. A PublishSubject delivers only to observers present when onNext runs.
 */
package app.download.events

import com.welrivio.core.network.download.DownloadPackage
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DownloadEventPublisher @Inject constructor() {

    private val subject: PublishSubject<DownloadMessage> = PublishSubject.create()

    fun publish(downloadPackage: DownloadPackage) {
        subject.onNext(DownloadMessage(downloadPackage))
    }
}
