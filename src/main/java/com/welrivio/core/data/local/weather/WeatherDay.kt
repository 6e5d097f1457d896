/*
 * Holds one day's Celsius temperature range, wind speed, wind direction and weather code.
 */
package com.welrivio.core.data.local.weather

data class WeatherDay(
    val date: String,
    val tempMaxC: Double,
    val tempMinC: Double,
    val windspeedKmph: Double,
    val winddirDegree: Int,
    val weatherCode: String
)
