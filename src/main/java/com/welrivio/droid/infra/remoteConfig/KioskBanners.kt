/*
 * Holds per-language kiosk banners parsed from JSON, with a display window in UTC epoch seconds.
 * isActive checks the current UTC time against that window.
 */
package com.welrivio.droid.infra.remoteConfig

import com.google.gson.Gson
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset

data class KioskBanners(
    val languages: List<BannerTranslated>,
    val startDate: Long,
    val endDate: Long
) {
    fun isActive(): Boolean {
        val now = LocalDateTime.now(ZoneOffset.UTC)
        // Bounds are exclusive: with startDate 100 and endDate 200 it is true only after second
        // 100 and before second 200.
        return now.isAfter(getStartDateLocal()) && now.isBefore(getEndDateLocal())
    }

    private fun getStartDateLocal(): LocalDateTime {
        return LocalDateTime.ofEpochSecond(startDate, 0, ZoneOffset.UTC)
    }

    private fun getEndDateLocal(): LocalDateTime {
        return LocalDateTime.ofEpochSecond(endDate, 0, ZoneOffset.UTC)
    }

    companion object {
        fun fromJson(value: String): KioskBanners {
            return Gson().fromJson(value, KioskBanners::class.java)
        }
    }
}
