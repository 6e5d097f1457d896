package db

/**
 * Writes shared by the Room DAOs whose rows carry a generated id of type K.
 */
interface BaseDao<T, K> {
    fun insertAndGetId(entity: T): K

    fun update(entity: T)

    fun delete(entity: T)
}
