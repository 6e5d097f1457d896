package app.util

/**
 * Covariant in R, so a FunctionWithArity<String> can be used as a FunctionWithArity<Any>.
 */
public interface FunctionWithArity<out R>: Function<R> {
    /** The arity of this function, i.e. the number of parameters in its signature. */
    public val arity: Int
}
