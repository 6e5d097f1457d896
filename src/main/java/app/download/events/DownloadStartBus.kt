package app.download.events

import com.welrivio.core.network.download.DownloadPackage
import io.reactivex.subjects.PublishSubject as b_2
import io.reactivex.Observable as q_2
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DownloadStartBus @Inject constructor() {

    private val subject = b_2.create<DownloadStartMessage>().toSerialized()

    /**
     * The subject is returned as is, with no backpressure strategy applied.
     */
    fun startMessages(): q_2<DownloadStartMessage> = subject

    fun publish(downloadPackage: DownloadPackage) {
        // Each call wraps the package in a new start message.
        subject.onNext(DownloadStartMessage(downloadPackage))
    }

    class DownloadStartMessage(val downloadPackage: DownloadPackage)
}
