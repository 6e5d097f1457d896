package db

/**
 * Writes a model M through its Room entity E.
 */
abstract class BaseRepository<M, E, K>(private val dao: BaseDao<E, K>) {

    abstract fun toEntity(m: M): E

    abstract fun toModel(e: E): M

    fun insert(m: M): K = dao.insertAndGetId(toEntity(m))

    fun update(m: M) = dao.update(toEntity(m))

    fun delete(m: M) = dao.delete(toEntity(m))
}
