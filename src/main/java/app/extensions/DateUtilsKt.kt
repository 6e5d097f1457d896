/*
 * Date parsing and display helpers built on ThreeTenBP. Display patterns come from string
 * resources, so the output follows the app's localized formats. The two relative formatters
 * compare the value with the current date and choose a label or a formatted string from that
 * difference.
 */
package app.extensions

import org.threeten.bp.LocalDate
import org.threeten.bp.ZonedDateTime
import android.content.Context
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit
import mmv.mmtravel.R

/**
 * The text must match the pattern exactly, otherwise DateTimeParseException is thrown.
 */
fun parseDate(date: String, pattern: String): LocalDate {
    return LocalDate.parse(date, DateTimeFormatter.ofPattern(pattern))
}

fun ZonedDateTime.formatDate(context: Context): String {
    return this.format(DateTimeFormatter.ofPattern(context.getString(R.string.date_format)))
}

fun LocalDate.formatRelativeDate(context: Context): String {
    val now = LocalDate.now()

    // The result is positive when this date lies in the future; for example, today plus two days
    // gives 2 and the after-tomorrow label.
    val daysDiff = ChronoUnit.DAYS.between(now, this)

    return when (daysDiff) {
        -2L -> context.getString(R.string.date_day_before_yesterday)
        -1L -> context.getString(R.string.date_yesterday)
        0L -> context.getString(R.string.date_today)
        1L -> context.getString(R.string.date_tomorrow)
        2L -> context.getString(R.string.date_after_tomorrow)
        3L -> context.getString(R.string.date_in_three_days)
        // Five or more days ahead, or three or more days back, fall through to the plain date
        // format.
        4L -> context.getString(R.string.date_in_four_days)
        else -> DateTimeFormatter.ofPattern(context.getString(R.string.date_format)).format(this)
    }

}


/**
 * Counted in calendar days of the current zone: today shows time_format, yesterday the yesterday
 * label, and everything else date_format.
 */
fun ZonedDateTime.formatTimeOrDate(context: Context): String {
    val now = ZonedDateTime.now()

    // The value is first moved into now's zone, so the day is judged by the local calendar; for
    // example, 23:30 UTC seen from a zone at UTC+2 falls on the next local day.
    val daysBetween = ChronoUnit.DAYS.between(now.toLocalDate(), withZoneSameInstant(now.zone).toLocalDate())

    return when (daysBetween) {
        0L -> this.format(DateTimeFormatter.ofPattern(context.getString(R.string.time_format)))
        -1L -> context.getString(R.string.date_yesterday)
        else -> this.format(DateTimeFormatter.ofPattern(context.getString(R.string.date_format)))
    }
}
