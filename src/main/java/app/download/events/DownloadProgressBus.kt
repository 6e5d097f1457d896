/*
 * Singleton progress channel with thread-serialized publishing. Subscribers see only updates sent
 * after they subscribe.
 */
package app.download.events

import com.welrivio.core.network.download.DownloadPackage
import io.reactivex.subjects.PublishSubject
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DownloadProgressBus @Inject constructor() {

    private val subject = PublishSubject.create<ProgressMessage>().toSerialized()

    /**
     * With LATEST, a slow subscriber skips intermediate progress messages and receives the most
     * recent one when it requests more.
     */
    fun progressMessages(): Flowable<ProgressMessage> = subject.toFlowable(BackpressureStrategy.LATEST)

    fun publish(downloadPackage: DownloadPackage) {
        subject.onNext(ProgressMessage(downloadPackage))
    }

    class ProgressMessage(val downloadPackage: DownloadPackage)
}
