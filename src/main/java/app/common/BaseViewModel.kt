/*
 * Provides view models with protected helpers that subscribe to Completable, Flowable, Maybe,
 * Observable and Single sources. Each helper applies the same io/ui scheduler pair, logs errors
 * under the tag "BaseViewModel" and adds the Disposable to a composite. Subclasses call these
 * helpers from their own methods. When the ViewModel is cleared, the shared composite is emptied,
 * which ends every stream still running. Caller callbacks always run on the ui scheduler.
 */
package app.common

import androidx.lifecycle.ViewModel
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import app.logging.Logger
import app.scheduling.SchedulerFacade

// Subscribes on the io scheduler, observes on the ui scheduler, logs errors and disposes everything when cleared.
open class BaseViewModel(val schedulerFacade: SchedulerFacade) : ViewModel() {
    /**
     * Public and shared by every helper. clear(), unlike dispose(), leaves the composite able to
     * accept later subscriptions.
     */
    val disposables = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        // Disposes every collected subscription, so no callback reaches the ui after the view
        // model is gone.
        disposables.clear()
    }

    protected fun subscribeToCompletable(completable: Completable, onError: ((Throwable) -> Unit)? = null, onComplete: () -> Unit) {
        completable
                .subscribeOn(schedulerFacade.io)
                .observeOn(schedulerFacade.ui)
                .let {
                    // The optional caller handler runs first and the error is logged afterwards.
                    // Completion calls onComplete with no value.
                    it.subscribeBy({ onError?.invoke(it); Logger.error("BaseViewModel", it.message, it) }, { onComplete() })
                }
                .addTo(disposables)
    }

    protected fun <T : Any> subscribeToFlowable(flowable: Flowable<T>, onError: ((Throwable) -> Unit)? = null, onNext: (T) -> Unit) {
        flowable.subscribeOn(schedulerFacade.io)
                .observeOn(schedulerFacade.ui)
                .let {
                    it.subscribeBy(onError = { onError?.invoke(it); Logger.error("BaseViewModel", it.message, it) }) { onNext(it) }
                }
                .addTo(disposables)
    }

    /**
     * Despite its name, the parameter takes a Maybe. The callbacks map to subscribeBy's onError,
     * onComplete and onSuccess. A Maybe ends in only one of success or completion, so onNext and
     * onComplete never both run.
     */
    protected fun <T : Any> subscribeToMaybe(completable: Maybe<T>, onError: ((Throwable) -> Unit)?, onComplete: (() -> Unit)?, onNext: ((T) -> Unit)?) {
        completable.subscribeOn(schedulerFacade.io)
                .observeOn(schedulerFacade.ui)
                .let {
                    it.subscribeBy({ onError?.invoke(it); Logger.error("BaseViewModel", it.message, it)}, { onComplete?.invoke() }, { onNext?.invoke(it) })
                }
                .addTo(disposables)
    }

    /**
     * The into parameter lets a caller collect this subscription in its own composite and clear it
     * separately, for example before starting a replacement stream. Errors are only logged.
     */
    protected fun <T : Any> subscribeToObservable(observable: Observable<T>, into: CompositeDisposable = disposables, onNext: (T) -> Unit) {
        observable.subscribeOn(schedulerFacade.io)
                .observeOn(schedulerFacade.ui)
                .let {
                    it.subscribeBy(onError = { Logger.error("BaseViewModel", it.message, it) }) { onNext(it) }
                }
                .addTo(into)
    }

    /**
     * There is no error callback, so a failing Single is only logged. onNext receives the single
     * success value.
     */
    protected fun <T : Any> subscribeToSingle(completable: Single<T>, onNext: ((T) -> Unit)?) {
        completable.subscribeOn(schedulerFacade.io)
                .observeOn(schedulerFacade.ui)
                .let {
                    it.subscribeBy({ Logger.error("BaseViewModel", it.message, it) }, { onNext?.invoke(it) })
                }
                .addTo(disposables)
    }
}
