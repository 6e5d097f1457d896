/*
 * Room queries on user_product_file that look up or delete rows by their owning user product id.
 */
package app.userfile

import androidx.room.Dao
import androidx.room.Query
import db.BaseDao
import io.reactivex.Maybe

@Dao
interface UserProductFileDao : BaseDao<RoomUserProductFile, Long> {
    /**
     * filename is matched with LIKE, so % and _ in the argument act as wildcards and ASCII letters
     * match regardless of case.
     */
    @Query("SELECT * FROM user_product_file WHERE user_product_id = :userProductId AND filename like :filename")
    fun getMaybe(userProductId: Long, filename: String): Maybe<RoomUserProductFile>

    @Query("SELECT * FROM user_product_file WHERE user_product_id = :userProductId")
    fun findByUserProductId(userProductId: Long): List<RoomUserProductFile>

    /**
     * Removes every file row of the product in one statement; with no matching rows nothing
     * happens.
     */
    @Query("DELETE FROM user_product_file WHERE user_product_id = :userProductId")
    fun deleteByUserProductId(userProductId: Long)
}
