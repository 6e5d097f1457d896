/*
 * Room access to user_settings, in both blocking and RxJava forms. Both insert methods replace any
 * existing row with the same key.
 */
package app.settings

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Completable
import io.reactivex.Maybe

@Dao
interface UserSettingDao {

    /**
     * Blocking read that returns null when the key has no row.
     */
    @Query("select * from user_settings where `key`=:key")
    fun findByKey(key: String): UserSetting?

    @Query("select * from user_settings where `key`=:key")
    fun getMaybe(key: String): Maybe<UserSetting>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsert(setting: UserSetting)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertCompletable(setting: UserSetting): Completable
}
