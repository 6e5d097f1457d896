/*
 * Turns the injected Retrofit instance named noAuth into an Endpoints service and returns that
 * service's forecast stream.
 */
package weather2

import app.weather4.WeatherRepository
import com.welrivio.core.data.local.weather.WeatherDay
import io.reactivex.Flowable
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import javax.inject.Inject
import javax.inject.Named

/**
 * Weather forecast of a product over HTTP: GET apps/{appId}/weather gives its forecast days.
 */
class WeatherRepositoryImpl @Inject constructor(@Named("noAuth") private val retrofit: Retrofit) : WeatherRepository {

    interface Endpoints {
        @GET("apps/{appId}/weather")
        fun forecast(@Path("appId") appId: String): Flowable<List<WeatherDay>>
    }

    /**
     * A new Endpoints service is created on every call, and the id fills the {appId} path segment.
     */
    override fun fetchWeather(id: String): Flowable<List<WeatherDay>> =
        retrofit.create(Endpoints::class.java).forecast(id)
}
