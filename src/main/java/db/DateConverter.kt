package db

import java.util.Date

/**
 * Stores a Date as its epoch milliseconds.
 */
class DateConverter {
    fun toTimestamp(date: Date?): Long? = date?.time

    fun toDate(value: Long?): Date? = value?.let { Date(it) }
}
