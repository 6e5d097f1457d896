/*
 * Extends WritableFileStore, keyed by Long, with per-id file listing, deletion and lookup.
 */
package app.userproduct

import com.welrivio.core.data.local.userproduct.UserProductFile
import app.store.WritableFileStore
import io.reactivex.Maybe

interface UserProductFileDao : WritableFileStore<UserProductFile, Long> {

    /**
     * Maybe emits at most one file.
     */
    fun observeFile(id: Long, linked: String) : Maybe<UserProductFile>

    fun listFiles(id: Long) : List<UserProductFile>

    fun deleteFiles(id: Long)
}
