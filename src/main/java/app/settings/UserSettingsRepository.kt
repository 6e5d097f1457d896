/*
 * A key-value settings store backed by one Room table. Every value is saved as its string form.
 * Typed getters parse the string back and fall back to the default when the row is missing.
 */
package app.settings

import app.settings2.SettingsStore
import io.reactivex.Completable
import io.reactivex.Maybe

class UserSettingsRepository(private val dao: UserSettingDao) : SettingsStore {

    /**
     * Completes empty when the key is absent, without emitting a value.
     */
    override fun observeString(key: String): Maybe<String> {
        return dao.getMaybe(key).map { it.value }
    }

    override fun saveStringAsync(key: String, value: String): Completable {
        return dao.upsertCompletable(UserSetting(key, value))
    }

    /**
     * Returns the default only when no row exists. A stored empty string is returned as is.
     */
    override fun getString(key: String, default: String): String {
        return dao.findByKey(key)?.value ?: default
    }

    override fun putBoolean(key: String, value: Boolean) {
        dao.upsert(UserSetting(key, value.toString()))
    }

    override fun putInt(key: String, value: Int) {
        dao.upsert(UserSetting(key, value.toString()))
    }

    override fun putFloat(key: String, value: Float) {
        dao.upsert(UserSetting(key, value.toString()))
    }

    override fun putString(key: String, value: String) {
        dao.upsert(UserSetting(key, value))
    }

    /**
     * toIntOrNull gives null for unparsable text, so a stored "abc" returns defValue.
     */
    override fun getInt(key: String, defValue: Int): Int {
        return dao.findByKey(key)?.value?.toIntOrNull() ?: defValue
    }

    override fun getFloat(key: String, defValue: Float): Float {
        return dao.findByKey(key)?.value?.toFloatOrNull() ?: defValue
    }

    /**
     * toBoolean is true only for "true" ignoring case, so a stored "yes" returns false rather than
     * defValue.
     */
    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        return dao.findByKey(key)?.value?.toBoolean() ?: defValue
    }
}
