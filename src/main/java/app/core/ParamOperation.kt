/*
 * Like Operation, but run takes one non-null parameter of type TParam.
 */
package app.core

abstract class ParamOperation<out TError, out TResult, in TParam : Any> {
  abstract fun run(param: TParam): Either<TError, TResult>
}
