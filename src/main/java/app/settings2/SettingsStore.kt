/*
 * Key-value settings contract with synchronous typed getters that take defaults, matching setters,
 * and Rx String access: reads as Maybe, writes as Completable.
 */
package app.settings2

import io.reactivex.Completable
import io.reactivex.Maybe

interface SettingsStore {

	fun getInt(key: String, default: Int): Int

	fun getFloat(key: String, default: Float): Float

	fun getBoolean(key: String, default: Boolean): Boolean

	fun getString(key: String, default: String): String

	/**
	 * AppSettings treats an empty Maybe as having no stored value.
	 */
	fun observeString(key: String): Maybe<String>

	fun saveStringAsync(key: String, value: String): Completable

	fun putInt(key: String, value: Int)

	fun putFloat(key: String, value: Float)

	fun putBoolean(key: String, value: Boolean)

	fun putString(key: String, value: String)
}
