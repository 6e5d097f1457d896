/*
 * Contract for reading and saving weather days by app content id, with reads delivered as a
 * Flowable.
 */
package app.weather

import com.welrivio.core.data.local.weather.WeatherDay
import io.reactivex.Flowable
import java.util.Date

interface WeatherDayRepository {
    fun getWeatherDays(appContentId: String, dateUpdated : Date): Flowable<List<WeatherDay>>
    fun saveWeatherDays(weatherDays : List<WeatherDay>, appContentId: String)
}
