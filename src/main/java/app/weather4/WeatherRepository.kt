package app.weather4

import com.welrivio.core.data.local.weather.WeatherDay
import io.reactivex.Flowable

/**
 * Loads the list of WeatherDay entries for one id, wrapped in Flowable.
 */
interface WeatherRepository {
    fun fetchWeather(id: String): Flowable<List<WeatherDay>>
}
