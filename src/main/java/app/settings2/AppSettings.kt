/*
 * Typed settings facade over SettingsStore with fixed keys and per-product keys built from
 * appProductId. Plain values are read and written synchronously. The caption id goes through the
 * Rx methods but blocks, while the map viewpoint stays reactive.
 */
package app.settings2

import app.core.EventBus
import app.logging.Logger
import io.reactivex.Completable
import io.reactivex.Single

class AppSettings(
		private val userSettingsRepository: SettingsStore,
		private val eventBus: EventBus
) {

	/**
	 * -1 is returned while no content version has been stored.
	 */
	var ebookContentVersion: Int
		get() = userSettingsRepository.getInt("EBOOK_CONTENT_VERSION", -1)
		set(contentVersion) = userSettingsRepository.putInt("EBOOK_CONTENT_VERSION", contentVersion)

	/**
	 * The font scale defaults to 1f, so it is unscaled until set.
	 */
	var ebookFontSize: Float
		get() = userSettingsRepository.getFloat("EBOOK_FONT_SIZE", 1f)
		set(fontScale) = userSettingsRepository.putFloat("EBOOK_FONT_SIZE", fontScale)

	var isSubscriptionNotificationEnabled: Boolean
		get() = userSettingsRepository.getBoolean("SUBSCRIPTION_NOTIFICATION_ENABLED", false)
		set(enabled) = userSettingsRepository.putBoolean("SUBSCRIPTION_NOTIFICATION_ENABLED", enabled)

	/**
	 * Every read posts DebugModeChanged with the stored value, while writing posts nothing.
	 */
	var isApplicationDebug: Boolean
		get() {
			val enabled = userSettingsRepository.getBoolean("APPLICATION_IS_DEBUG", false)
			eventBus.post(SettingsEvent.DebugModeChanged(enabled))
			return enabled
		}
		set(enabled) = userSettingsRepository.putBoolean("APPLICATION_IS_DEBUG", enabled)

	/**
	 * blockingGet holds the calling thread until the Maybe finishes; an empty Maybe yields null.
	 */
	fun getEbookCaptionOpsId(appProductId: String): String? {
		val obsValue = userSettingsRepository.observeString(appProductId + "_EBOOK_CAPTION_OPSID").blockingGet()
		if (obsValue == null) return null
		return obsValue
	}

	fun setEbookCaptionOpsId(appProductId: String, captionOpsId: String) {
		// Waits on the calling thread until the asynchronous save completes.
		userSettingsRepository.saveStringAsync(appProductId + "_EBOOK_CAPTION_OPSID", captionOpsId).blockingAwait()
	}

	/**
	 * A product with no saved viewpoint emits an empty string instead of completing empty.
	 */
	fun getMapViewpoint(appProductId: String): Single<String> {
		return userSettingsRepository
				.observeString(appProductId + "_MAP_VIEWPOINT")
				.defaultIfEmpty("")
				.toSingle()
	}

	fun saveMapViewpoint(appProductId: String, viewpointJson: String): Completable {
		return userSettingsRepository.saveStringAsync(appProductId + "_MAP_VIEWPOINT", viewpointJson)
	}

	/**
	 * Key example: appProductId "A", tourId 5, iconName "pin" gives "A_FILTER_CONDITIONS_5_pin",
	 * read with a default of "".
	 */
	fun getFilterConditions(appProductId: String, tourId: Long, iconName: String): String {
		Logger.debug("filterdb", "filter retrieved for tourid " + tourId)
		return userSettingsRepository.getString(appProductId + "_FILTER_CONDITIONS_" + tourId + "_" + iconName, "")
	}

	/**
	 * Builds the same key as the getter, but iconName comes last here and third in
	 * getFilterConditions.
	 */
	fun setFilterConditions(appProductId: String, tourId: Long, filterJson: String, iconName: String) {
		Logger.debug("filterdb", "filter written for tourid " + tourId)
		userSettingsRepository.putString(appProductId + "_FILTER_CONDITIONS_" + tourId + "_" + iconName, filterJson)
	}
}
