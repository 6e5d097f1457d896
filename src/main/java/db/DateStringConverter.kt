package db

import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Stores a ZonedDateTime as ISO-8601 text with its offset.
 */
class DateStringConverter {
    fun toDateString(date: ZonedDateTime?): String? = date?.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)

    fun toLocalDate(value: String?): ZonedDateTime? = value?.let { ZonedDateTime.parse(it, DateTimeFormatter.ISO_OFFSET_DATE_TIME) }
}
