/*
 * Adapts the Room DAO to the user product file store interface, imported under the alias
 * UserProductFileStore. Reads and deletes go straight to the DAO queries. Rows are then turned
 * into UserProductFile models by toModel, and toEntity turns a model back into a row. The id is
 * copied in both directions so that a model and its entity refer to the same row.
 */
package app.userfile

import app.userproduct.UserProductFileDao as UserProductFileStore
import com.welrivio.core.data.local.userproduct.UserProductFile
import db.BaseRepository
import io.reactivex.Maybe

class UserProductFileRepository(private val dao: UserProductFileDao) :
    BaseRepository<UserProductFile, RoomUserProductFile, Long>(dao),
    UserProductFileStore {

    /**
     * The Maybe completes empty when no row matches; the filename is a LIKE pattern, not an exact
     * comparison.
     */
    override fun observeFile(userProductId: Long, filename: String): Maybe<UserProductFile> {
        return dao.getMaybe(userProductId, filename)
            .map { toModel(it) }
    }

    override fun listFiles(userProductId: Long): List<UserProductFile> {
        return  dao.findByUserProductId(userProductId).map { toModel(it) }
    }

    override fun deleteFiles(userProductId: Long) {
        dao.deleteByUserProductId(userProductId)
    }

    /**
     * id is not a constructor argument of the model, so it is set afterwards in apply.
     */
    override fun toModel(e: RoomUserProductFile) =
        UserProductFile(
            e.userProductId,
            e.filename,
            e.filesize,
            e.hash,
            e.url,
            e.state
        ).apply {
            id = e.id
        }

    override fun toEntity(m: UserProductFile) =
        RoomUserProductFile(
            m.userProductId,
            m.filename,
            m.filesize,
            m.hash,
            m.url,
            m.state
        ).also {
            it.id = m.id
        }

}
