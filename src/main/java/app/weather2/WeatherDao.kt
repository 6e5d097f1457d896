/*
 * Cached weather storage: bulk insert, purge by creation date, per-product stream.
 */
package app.weather2

import io.reactivex.Flowable
import java.util.Date

interface WeatherDao {
    fun insertAll(vararg weatherDays : WeatherCacheEntity)
    fun deleteOlderThan(createdDate: Date)
    fun findByProduct(appProductId: String) : Flowable<List<WeatherCacheEntity>>
}
