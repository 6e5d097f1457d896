package app.common

import androidx.lifecycle.ViewModel
import cc.a
import cc.d
import cc.f
import cc.h
import cc.i
import cc.j
import fb.h_2
import fb.l_2
import fb.q_2
import fb.w_2
import app.logging.Logger
import app.scheduling.SchedulerFacade

// Subscribes on the io scheduler, observes on the ui scheduler, logs errors and disposes everything when cleared.
open class BaseViewModel(val schedulerFacade: SchedulerFacade) : ViewModel() {
    /**
     * Released from onCleared below; every subscribe helper adds its subscription here.
     */
    val disposables = ib.b_2()

    override fun onCleared() {
        super.onCleared()
        disposables.d()
    }

    protected fun subscribeToCompletable(completable: fb.b_2, onError: ((Throwable) -> Unit)? = null, onComplete: () -> Unit) {
        completable
                .o(schedulerFacade.io)
                .j(schedulerFacade.ui)
                .let {
                    // The caller's onError runs before the log line, so if it throws, the error is
                    // not logged.
                    it.d({ onError?.invoke(it); Logger.error("BaseViewModel", it.message, it) }, { onComplete() })
                }
                .a(disposables)
    }

    protected fun <T> subscribeToFlowable(flowable: h_2<T>, onError: ((Throwable) -> Unit)? = null, onNext: (T) -> Unit) {
        flowable.C(schedulerFacade.io)
                .s(schedulerFacade.ui)
                .let {
                    it.i({ onError?.invoke(it); Logger.error("BaseViewModel", it.message, it) }) { onNext(it) }
                }
                .a(disposables)
    }

    /**
     * No defaults here: callers pass all three callbacks, and null skips that step.
     */
    protected fun <T> subscribeToMaybe(completable: l_2<T>, onError: ((Throwable) -> Unit)?, onComplete: (() -> Unit)?, onNext: ((T) -> Unit)?) {
        completable.s(schedulerFacade.io)
                .p(schedulerFacade.ui)
                .let {
                    it.f({ onError?.invoke(it); Logger.error("BaseViewModel", it.message, it)}, { onComplete?.invoke() }, { onNext?.invoke(it) })
                }
                .a(disposables)
    }

    /**
     * No onError parameter, so errors are only logged and the caller never hears of them.
     */
    protected fun <T> subscribeToObservable(observable: q_2<T>, onNext: (T) -> Unit) {
        observable.D(schedulerFacade.io)
                .t(schedulerFacade.ui)
                .let {
                    it.j({ Logger.error("BaseViewModel", it.message, it) }) { onNext(it) }
                }
                .a(disposables)
    }

    /**
     * As with observables, errors are only logged; a null onNext ignores the value.
     */
    protected fun <T> subscribeToSingle(completable: w_2<T>, onNext: ((T) -> Unit)?) {
        completable.j(schedulerFacade.io)
                .g(schedulerFacade.ui)
                .let {
                    it.h({ Logger.error("BaseViewModel", it.message, it) }, { onNext?.invoke(it) })
                }
                .a(disposables)
    }
}
