/*
 * Singleton bus for download-start events. publish wraps the package and emits it on a serialized
 * PublishSubject. startMessages exposes that subject as a plain Observable, without backpressure.
 * A subscriber receives only starts published after it subscribes.
 */
package app.download.events

import com.welrivio.core.network.download.DownloadPackage
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DownloadStartBus @Inject constructor() {

    private val subject = PublishSubject.create<DownloadStartMessage>().toSerialized()

    fun startMessages(): Observable<DownloadStartMessage> = subject

    fun publish(downloadPackage: DownloadPackage) {
        subject.onNext(DownloadStartMessage(downloadPackage))
    }

    class DownloadStartMessage(val downloadPackage: DownloadPackage)
}
