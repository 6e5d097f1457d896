/*
 * Process-wide bus that wraps each published DownloadPackage in a DownloadMessage. A subscriber
 * gets only messages sent after it subscribes. Publishing may come from several threads.
 */
package app.download.events

import com.welrivio.core.network.download.DownloadPackage
import io.reactivex.subjects.PublishSubject
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DownloadEventBus @Inject constructor() {

    /**
     * toSerialized makes onNext calls from different threads reach observers one at a time.
     */
    private val subject = PublishSubject.create<DownloadMessage>().toSerialized()

    /**
     * BUFFER keeps every message for a slow subscriber, so none are dropped and memory grows with
     * the backlog.
     */
    fun messages(): Flowable<DownloadMessage> = subject.toFlowable(BackpressureStrategy.BUFFER)

    fun publish(downloadPackage: DownloadPackage) {
        subject.onNext(DownloadMessage(downloadPackage))
    }
}
