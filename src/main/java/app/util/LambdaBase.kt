/*
 * Base for lambda objects; it stores the arity and routes toString through renderLambdaToString.
 */
package app.util

import java.io.Serializable

abstract class LambdaBase<out R>(override val arity: Int) :
    FunctionWithArity<R>, Serializable {

    override fun toString(): String = renderLambdaToString(this)
}
