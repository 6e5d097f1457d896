/*
 * One cached forecast day for a product, stamped with the time it was saved.
 */
package app.weather2

import java.util.Date

data class WeatherCacheEntity(
    val appProductId: String,
    val date: String,
    val tempMaxC: Double,
    val tempMinC: Double,
    val windspeedKmph: Double,
    val winddirDegree: Int,
    val weatherCode: String,
    val createdDate: Date)
{
    var id: Long = 0L
}
