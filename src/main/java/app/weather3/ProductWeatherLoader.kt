/*
 * Supplies weather days for the product's appContentId, preferring stored days over
 * weatherProvider. For each list the repository emits for the cutoff from yesterday(), an empty
 * list triggers a provider fetch whose result is saved and passed on, while a non-empty list
 * passes through unchanged.
 */
package app.weather3

import app.weather.WeatherDayRepository
import app.weather4.WeatherRepository
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.weather.WeatherDay
import io.reactivex.Flowable
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Date
import javax.inject.Inject

class ProductWeatherLoader @Inject constructor(
    private val product: UserProductDto,
    private val weatherProvider: WeatherRepository,
    private val weatherRepository: WeatherDayRepository
) {

    fun fetchWeather(): Flowable<List<WeatherDay>> {
        return weatherRepository.getWeatherDays(product.appContentId, yesterday())
            .flatMap {
                if (it.isEmpty()) {
                    weatherProvider.fetchWeather(product.appContentId)
                        .map { list ->
                            weatherRepository.saveWeatherDays(list, product.appContentId)
                            list
                        }
                } else Flowable.just(it)
            }
    }

    /**
     * Subtracts one day in the system time zone and keeps the current time of day, so the cutoff
     * is this moment yesterday, not the start of yesterday.
     */
    private fun yesterday() = Date.from(LocalDateTime.now().minusDays(1).atZone(ZoneId.systemDefault()).toInstant())
}
