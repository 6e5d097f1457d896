package app.userproduct

import com.welrivio.core.data.local.userproduct.UserProductFile
import app.store.WritableFileStore
import io.reactivex.Maybe as l_2

/**
 * Stores UserProductFile entries under Long keys, adding per-id observe, list and delete.
 */
interface UserProductFileDao : WritableFileStore<UserProductFile, Long> {

    fun observeFile(id: Long, linked: String) : l_2<UserProductFile>

    fun listFiles(id: Long) : List<UserProductFile>

    fun deleteFiles(id: Long)
}
