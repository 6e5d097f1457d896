/*
 * Holds a free period parsed from JSON, whose start and end are epoch seconds read as UTC.
 * isActive compares the current UTC time against that window.
 */
package com.welrivio.droid.infra.remoteConfig

import com.google.gson.Gson
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset

data class FreePeriod(
    val noSubs: Boolean,
    val startDate: Long,
    val endDate: Long,
    val alertTitle: String,
    val alertMessage: String,
    val bannerMessage: String
) {
    fun isActive(): Boolean {
        val now = LocalDateTime.now(ZoneOffset.UTC)
        // Both bounds are exclusive, so exactly startDate or endDate gives false. A false noSubs
        // also gives false whatever the time.
        return now.isAfter(getStartDateLocal()) && now.isBefore(getEndDateLocal()) && noSubs
    }

    fun getStartDateLocal(): LocalDateTime {
        return LocalDateTime.ofEpochSecond(startDate, 0, ZoneOffset.UTC)
    }

    fun getEndDateLocal(): LocalDateTime {
        return LocalDateTime.ofEpochSecond(endDate, 0, ZoneOffset.UTC)
    }

    companion object {
        fun fromJson(value: String): FreePeriod {
            return Gson().fromJson(value, FreePeriod::class.java)
        }
    }
}
