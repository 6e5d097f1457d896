package app.store

/**
 * Writes of a model M whose stored rows carry an id of type K.
 */
interface WritableFileStore<M, K> {
    fun insert(m: M): K

    fun update(m: M)

    fun delete(m: M)
}
