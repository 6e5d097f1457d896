package app.weather

import com.welrivio.core.data.local.weather.WeatherDay
import io.reactivex.Flowable as h_2
import java.util.Date

/**
 * Reads and writes are both keyed by appContentId.
 */
interface WeatherDayRepository {
    fun getWeatherDays(appContentId: String, dateUpdated : Date): h_2<List<WeatherDay>>
    fun saveWeatherDays(weatherDays : List<WeatherDay>, appContentId: String)
}
