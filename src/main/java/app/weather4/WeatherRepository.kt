package app.weather4

import com.welrivio.core.data.local.weather.WeatherDay
import io.reactivex.Flowable as h_2

/**
 * Loads the list of WeatherDay entries for one id, wrapped in h_2.
 */
interface WeatherRepository {
    fun fetchWeather(id: String): h_2<List<WeatherDay>>
}
