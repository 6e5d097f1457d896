/*
 * Runs use cases as RxJava Single or Maybe streams on behalf of a BaseViewModel and routes each
 * outcome to one of three callbacks. The Single variants unwrap an Either, where Right goes to
 * theGood and Left to theBad. The Maybe variants treat completion without a value as success and
 * an emitted value as the domain error. Stream errors go to theUnexpected and are then logged.
 * Every subscription is added to the view model's disposables, which ties its lifetime to that
 * container. The top-level forms at the end take the view model as an ordinary argument and
 * forward to the extensions.
 */
package app.extensions

import app.common.BaseViewModel
import app.core.Either
import app.core.Operation
import app.core.ParamOperation
import app.core.ThrowingOperation
import app.core.ThrowingParamOperation
import app.core.asMaybe
import app.core.asSingle
import app.logging.Logger
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

fun <TError, TResult, TParam : Any> BaseViewModel.launchSingleWithParam(
        useCase: ParamOperation<TError, TResult, TParam>,
        param: TParam,
        theGood: (TResult) -> Unit,
        theBad: (TError) -> Unit,
        theUnexpected: (Throwable) -> Unit
) {
    // Work subscribes on schedulerFacade.io and callbacks run on schedulerFacade.ui.
    val obs = useCase.asSingle(param)
            .subscribeOn(schedulerFacade.io)
            .observeOn(schedulerFacade.ui)

    // theUnexpected runs before the error is logged. The returned Disposable goes into
    // disposables, so clearing that container stops delivery of any pending callback.
    obs.subscribeBy(
            onError = {
                theUnexpected(it)
                Logger.error("BaseViewModel", it.message, it)
            },
            onSuccess = {
                when (it) {
                    is Either.Right -> theGood(it.r)
                    is Either.Left -> theBad(it.l)
                }
            }
            ).addTo(disposables)
}

/**
 * In this Maybe form a value means failure: the use case emits TError only when something went
 * wrong.
 */
fun <TError : Any, TParam : Any> BaseViewModel.launchMaybeWithParam(
        useCase: ThrowingParamOperation<TError, TParam>,
        param: TParam,
        theGood: () -> Unit,
        theBad: (TError) -> Unit,
        theUnexpected: (Throwable) -> Unit
) {
    val obs = useCase.asMaybe(param)
            .subscribeOn(schedulerFacade.io)
            .observeOn(schedulerFacade.ui)

    // An empty Maybe reaches onComplete and counts as success; an emitted value reaches onSuccess
    // but is passed to theBad as the domain error.
    obs.subscribeBy(
            onError = {
                theUnexpected(it)
                Logger.error("BaseViewModel", it.message, it)
            },
            onComplete = {
                theGood()
            },
            onSuccess = {
                theBad(it)
            }
            ).addTo(disposables)
}

/**
 * Same flow as launchSingleWithParam, but the use case is built without a parameter.
 */
fun <TError, TResult> BaseViewModel.launchSingle(
        useCase: Operation<TError, TResult>,
        theGood: (TResult) -> Unit,
        theBad: (TError) -> Unit,
        theUnexpected: (Throwable) -> Unit
) {
    val obs = useCase.asSingle()
            .subscribeOn(schedulerFacade.io)
            .observeOn(schedulerFacade.ui)

    obs.subscribeBy(
            onError = {
                theUnexpected(it)
                Logger.error("BaseViewModel", it.message, it)
            },
            onSuccess = {
                when (it) {
                    is Either.Right -> theGood(it.r)
                    is Either.Left -> theBad(it.l)
                }
            }
    ).addTo(disposables)
}

/**
 * Same flow as launchMaybeWithParam, but the use case is built without a parameter.
 */
fun <TError : Any> BaseViewModel.launchMaybe(
        useCase: ThrowingOperation<TError>,
        theGood: () -> Unit,
        theBad: (TError) -> Unit,
        theUnexpected: (Throwable) -> Unit
) {
    val obs = useCase.asMaybe()
            .subscribeOn(schedulerFacade.io)
            .observeOn(schedulerFacade.ui)

    obs.subscribeBy(
            onError = {
                theUnexpected(it)
                Logger.error("BaseViewModel", it.message, it)
            },
            onComplete = {
                theGood()
            },
            onSuccess = {
                theBad(it)
            }
    ).addTo(disposables)
}

/**
 * The forms the account settings call: the view model named first; onSuccess is the good outcome,
 * onError / onComplete the domain error and onException a thrown error.
 */
@JvmName("launchSingleOf")
fun <TError, TResult> launchSingle(viewModel: BaseViewModel, useCase: Operation<TError, TResult>, onSuccess: (TResult) -> Unit,
        onError: (TError) -> Unit, onException: (Throwable) -> Unit) = viewModel.launchSingle(useCase, onSuccess, onError, onException)

/**
 * The extension receiver compiles to a first parameter, so each extension and its matching
 * top-level form would share one JVM signature; JvmName gives them distinct names.
 */
@JvmName("launchSingleWithParamOf")
fun <TError, TResult, TParam : Any> launchSingleWithParam(viewModel: BaseViewModel, useCase: ParamOperation<TError, TResult, TParam>, param: TParam,
        onSuccess: (TResult) -> Unit, onError: (TError) -> Unit, onException: (Throwable) -> Unit) =
    viewModel.launchSingleWithParam(useCase, param, onSuccess, onError, onException)

@JvmName("launchMaybeOf")
fun <TError : Any> launchMaybe(viewModel: BaseViewModel, useCase: ThrowingOperation<TError>, onSuccess: () -> Unit,
        onComplete: (TError) -> Unit, onException: (Throwable) -> Unit) = viewModel.launchMaybe(useCase, onSuccess, onComplete, onException)

/**
 * Arguments are forwarded by position, so the callback named onComplete receives the emitted
 * domain error.
 */
@JvmName("launchMaybeWithParamOf")
fun <TError : Any, TParam : Any> launchMaybeWithParam(viewModel: BaseViewModel, useCase: ThrowingParamOperation<TError, TParam>, param: TParam,
        onSuccess: () -> Unit, onComplete: (TError) -> Unit, onException: (Throwable) -> Unit) =
    viewModel.launchMaybeWithParam(useCase, param, onSuccess, onComplete, onException)
