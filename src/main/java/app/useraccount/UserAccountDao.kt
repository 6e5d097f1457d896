/*
 * Room DAO for the useraccount table: clear deletes every row, get returns one row or null, and
 * insert replaces on conflict.
 */
package app.useraccount

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface UserAccountDao {

    @Query("DELETE FROM useraccount" )
    fun clear()

    @Query("SELECT * FROM useraccount LIMIT 1")
    fun get(): UserAccountEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(account: UserAccountEntity): Long

}
