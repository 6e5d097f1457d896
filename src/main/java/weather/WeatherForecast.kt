/*
 * One day's forecast built from raw values, where every display value is derived on each access.
 * Each date property parses the stored date string again and formats it with a shared formatter.
 * The description and icon are looked up by resource name, built from the weather code after
 * hyphens are replaced. The wind direction maps a bearing to one of eight compass labels.
 */
package weather

import org.threeten.bp.LocalDate
import android.content.Context
import app.extensions.formatRelativeDate
import app.extensions.parseDate
import org.threeten.bp.format.DateTimeFormatter
import mmv.mmtravel.R

class WeatherForecast(
        private val date: String,
        val temperatureMax: Double,
        val temperatureMin: Double,
        val windSpeed: Double,
        private val windDirection: Int,
        private val weatherCode: String
) {
    companion object {
        /**
         * Shared by all instances; without an explicit locale, ofPattern uses the default locale,
         * so day and month names follow the device language.
         */
        private val dayOfMonthFormat = DateTimeFormatter.ofPattern("dd")
        private val shortDayFormat = DateTimeFormatter.ofPattern("E")
        private val dayMonthFormat = DateTimeFormatter.ofPattern("dd. MMMM")
    }

    private fun parseDate(): LocalDate {
        // The string must be a four-digit year, a month and a day separated by hyphens; any other
        // shape throws DateTimeParseException.
        return parseDate(date, "yyyy-MM-dd")
    }

    private fun normalizedWeatherCode(): String {
        // Android resource names cannot contain hyphens, so a code such as a-b becomes a_b before
        // it is joined into a resource name.
        return weatherCode.replace("-", "_")
    }

    val dayOfMonth: String
        get() = dayOfMonthFormat.format(parseDate())

    val shortDayName: String
        get() = shortDayFormat.format(parseDate())

    val dayMonthLabel: String
        get() = dayMonthFormat.format(parseDate())

    fun getRelativeDateLabel(context: Context): String {
        return parseDate().formatRelativeDate(context)
    }

    fun getWeatherDescription(context: Context): String {
        val resources = context.resources

        // getIdentifier returns 0 when no string has that name, and getString(0) then throws
        // Resources.NotFoundException.
        return context.getString(resources.getIdentifier("text_weather_${normalizedWeatherCode()}", "string", context.packageName))
    }

    fun getWeatherIconRes(context: Context): Int {
        val resources = context.resources
        // Returns 0 when no drawable matches the code, so callers must check for 0 before using
        // the result.
        return resources.getIdentifier("home_weather_icon_${normalizedWeatherCode()}", "drawable", context.packageName)
    }

    fun getWindDirectionName(context: Context): String {
        val directionRes = arrayOf(
                R.string.weather_wind_direction_north,
                R.string.weather_wind_direction_northeast,
                R.string.weather_wind_direction_east,
                R.string.weather_wind_direction_southeast,
                R.string.weather_wind_direction_south,
                R.string.weather_wind_direction_southwest,
                R.string.weather_wind_direction_west,
                R.string.weather_wind_direction_northwest,
                R.string.weather_wind_direction_north
        )

        // Rounds the bearing to the nearest 45° sector; the last entry wraps back to north.
        val index = (windDirection + 23) / 45

        // For example, 350 gives 373 / 45 = 8, the closing north entry, and 100 gives 123 / 45 =
        // 2, east. Bearings from 0 to 359 give indexes 0 to 8; much larger or negative values fall
        // outside the array.
        return context.getString(directionRes[index])
    }

}
