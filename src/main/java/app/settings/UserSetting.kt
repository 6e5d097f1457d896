/*
 * Room table row holding one string value per unique key.
 */
package app.settings

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "user_settings")
data class UserSetting(
        @PrimaryKey val key: String,
        val value: String
) {
    override fun toString() = "RoomUserSettings(key=$key, value=$value)"
}
