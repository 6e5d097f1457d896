/*
 * Shows up to five forecast days as buttons plus one detail area. setWeatherData stores the list,
 * labels the buttons and fills day 0; tapping button i runs selectDay(i), which highlights that
 * button alone and fades the detail out, refills it, then fades it back in.
 */
package com.welrivio.droid.ui.main.weathersection

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import mmv.mmtravel.R
import weather.WeatherForecast

class WeatherSectionView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  /**
   * Empty until setWeatherData is called; until then setWeatherDay returns early, so the detail
   * views keep their layout defaults.
   */
  private var weatherDays = listOf<WeatherForecast>()

  private var dayButtons = ArrayList<WeatherDayButton>()

  init {
    inflate(context, R.layout.main_section_weather_fragment, this)

    // The order of these adds fixes the index each click passes, so button position i shows
    // weatherDays[i].
    dayButtons.add(this.findViewById(R.id.weatherBtn1))
    dayButtons.add(this.findViewById(R.id.weatherBtn2))
    dayButtons.add(this.findViewById(R.id.weatherBtn3))
    dayButtons.add(this.findViewById(R.id.weatherBtn4))
    dayButtons.add(this.findViewById(R.id.weatherBtn5))

    findViewById<WeatherDayButton>(R.id.weatherBtn1).setOnClickListener { selectDay(0) }
    findViewById<WeatherDayButton>(R.id.weatherBtn2).setOnClickListener { selectDay(1) }
    findViewById<WeatherDayButton>(R.id.weatherBtn3).setOnClickListener { selectDay(2) }
    findViewById<WeatherDayButton>(R.id.weatherBtn4).setOnClickListener { selectDay(3) }
    findViewById<WeatherDayButton>(R.id.weatherBtn5).setOnClickListener { selectDay(4) }
  }

  private fun fillDayButtons() {
    // take(5) keeps the index within the five buttons; with fewer forecasts the remaining buttons
    // keep their earlier texts.
    weatherDays.take(5).forEachIndexed { index, weatherForecast ->
      val btn = dayButtons[index]
      btn.setButtonTexts(weatherForecast.shortDayName, weatherForecast.dayOfMonth)
    }
  }

  private fun selectDay(dayIndex: Int) {
    dayButtons.forEach { it.setBtnPressed(false) }
    dayButtons[dayIndex].setBtnPressed(true)

    findViewById<ConstraintLayout>(R.id.weatherDetailLayout).animate().alpha(0.0F)
      .setDuration(200).withEndAction {
        // The content is swapped only once the layout is fully transparent, 200 ms in, so the
        // change is hidden.
        setWeatherDay(dayIndex)
        findViewById<ConstraintLayout>(R.id.weatherDetailLayout).animate().alpha(1.0F)
          .setDuration(200)
      }
  }

  private fun setWeatherDay(dayIndex: Int) {
    // An out-of-range index, e.g. tapping button 5 with three forecasts, leaves the old details in
    // place while the fade still runs.
    if (weatherDays.size <= dayIndex || weatherDays.isEmpty()) {
      return
    }

    val weatherForecast = weatherDays[dayIndex]

    val weatherDay: TextView = findViewById(R.id.weatherDay)
    weatherDay.text = weatherForecast.getRelativeDateLabel(context)

    val weatherDate: TextView = findViewById(R.id.weatherDate)
    weatherDate.text = weatherForecast.dayMonthLabel

    val weatherDescription: TextView = findViewById(R.id.weatherDescription)
    weatherDescription.text = weatherForecast.getWeatherDescription(context)

    val weatherMinMaxTemp: TextView = findViewById(R.id.weatherMinMaxTemp)
    // Rounds to whole degrees in the default locale, e.g. min 3.6 and max 11.2 give "4° / 11°".
    weatherMinMaxTemp.text =
      String.format("%.0f° / %.0f°", weatherForecast.temperatureMin, weatherForecast.temperatureMax)

    val windSpeedValue: TextView = findViewById(R.id.windSpeedValue)
    windSpeedValue.text = String.format("%.0f", weatherForecast.windSpeed)

    val windDir: TextView = findViewById(R.id.windSpeedDirection)
    windDir.text = weatherForecast.getWindDirectionName(context)

    val weatherIcon: ImageView = findViewById(R.id.weatherIcon)
    weatherIcon.setImageResource(weatherForecast.getWeatherIconRes(context))
  }

  fun setWeatherData(weatherWeek: List<WeatherForecast>) {
    weatherDays = weatherWeek
    fillDayButtons()
    setWeatherDay(0)
    // Marks button 0 directly, without the fade that selectDay applies.
    dayButtons[0].setBtnPressed(true)
  }
}
