/*
 * Caches weather days per product through the DAO and returns them as WeatherDay values. Each read
 * first purges old entries, then streams only the entries created at or after the given date.
 */
package app.weather2

import app.weather.WeatherDayRepository
import com.welrivio.core.data.local.weather.WeatherDay
import io.reactivex.Flowable
import java.util.Calendar
import java.util.Date

class WeatherRepository(private val dao: WeatherDao) : WeatherDayRepository {
    /**
     * fromCallable runs the delete when subscribed, and flatMap then switches to the DAO's product
     * stream.
     */
    override fun getWeatherDays (appContentId: String, latestDate: Date): Flowable<List<WeatherDay>> =
        Flowable.fromCallable { deleteOlderThan(latestDate) }
            .flatMap { fetchNewerWeather(appContentId, latestDate, it) }

    /**
     * Every entity gets the current time as createdDate, which later reads compare against.
     */
    override fun saveWeatherDays(weatherDays: List<WeatherDay>, appProductId: String) = weatherDays
        .map { WeatherCacheEntity(appProductId, it.date, it.tempMaxC, it.tempMinC, it.windspeedKmph,
            it.winddirDegree, it.weatherCode, Calendar.getInstance().time) }
        .run { dao.insertAll(*this.toTypedArray()) }

    private fun deleteOlderThan(latestDate: Date) =
        dao.deleteOlderThan(latestDate)

    /**
     * Filters on createdDate again, so each emission leaves out entries older than latestDate.
     */
    private fun fetchNewerWeather (appContentId: String, latestDate: Date, i: Unit) =
        dao.findByProduct(appContentId).map { cacheEntities -> cacheEntities
            .filter { e -> e.createdDate >= latestDate }
            .map { e -> WeatherDay(e.date, e.tempMaxC, e.tempMinC, e.windspeedKmph,
                e.winddirDegree, e.weatherCode) } }
}
