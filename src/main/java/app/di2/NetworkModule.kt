/*
 * Builds the HTTP stack: one Gson, one on-disk response cache, three OkHttp clients that differ
 * only in the interceptors they add, and two Retrofit instances. Each Retrofit pairs that Gson
 * with either the authenticated or the anonymous client. A request leaves a Retrofit service proxy
 * and passes through the chosen client's interceptors in the order they were added, then through
 * the shared cache. The base URL is read from the companion object when each Retrofit is built,
 * and the remaining providers bind remote repository implementations to the interfaces their
 * callers inject.
 */
package app.di2

import android.app.Application
import app.auth.AuthService
import app.auth.BasicAuthInterceptor
import app.booking.BookingApi
import app.callback.ResultCallback
import app.content2.ContentFileRepository
import app.newsletter.NewsletterRepository
import app.productfiles.ProductFileRepository
import app.promotion.PromotionCodeApi
import app.subscription4.SubscriptionRepositoryImpl
import app.subscriptions.SubscriptionStore
import app.weather4.WeatherRepository
import retrofit2.Retrofit
import okhttp3.Cache
import okhttp3.OkHttpClient
import navigation.Navigator
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton
import weather2.WeatherRepositoryImpl

/**
 * The @Singleton providers are built once per component; the binding providers hand back the injected implementation.
 */
@Module
class NetworkModule {
    @Provides @Singleton
    fun provideGson(): Gson =
        GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()

    @Provides @Singleton
    fun provideHttpCache(application: Application): Cache {
        // 10 * 1024 * 1024 = 10,485,760 bytes, i.e. 10 MiB; the product fits in an Int before it
        // is widened to Long.
        val cacheSize = (10 * 1024 * 1024).toLong()
        // The cache lives in the app's cache directory, and as a singleton this one Cache instance
        // is shared by all three clients.
        return Cache(application.cacheDir, cacheSize)
    }

    /**
     * Application interceptors run in the order added, so the auth interceptor receives a request
     * that already carries the User-Agent and X-API-KEY headers.
     */
    @Provides @Singleton @Named("auth")
    fun provideOkHttpClient(cache: Cache, authInterceptor: BasicAuthInterceptor): OkHttpClient {

        val UserAgentInterceptor = okhttp3.Interceptor {
            val requestBuilder = it.request().newBuilder()
            // header() replaces any User-Agent value set earlier instead of adding a second one.
            requestBuilder.header("User-Agent","a")
            return@Interceptor it.proceed(requestBuilder.build())
        }

        val ApiKeyInterceptor = okhttp3.Interceptor {
            val requestBuilder = it.request().newBuilder()
            requestBuilder.header("X-API-KEY","YOUR_API_KEY")
            return@Interceptor it.proceed(requestBuilder.build())
        }
        return OkHttpClient.Builder()
            .addInterceptor(UserAgentInterceptor)
            .addInterceptor(ApiKeyInterceptor)
            .addInterceptor(authInterceptor)
            .cache(cache)
            .build()
    }

    /**
     * Sets the same two headers as the auth client but has no BasicAuthInterceptor; the noAuth
     * Retrofit is built on it.
     */
    @Provides @Singleton @Named("anonymous")
    fun provideAnonymousOkHttpClient(cache: Cache): OkHttpClient {

        val UserAgentInterceptor = okhttp3.Interceptor {
            val requestBuilder = it.request().newBuilder()
            requestBuilder.header("User-Agent","a")
            return@Interceptor it.proceed(requestBuilder.build())
        }

        val ApiKeyInterceptor = okhttp3.Interceptor {
            val requestBuilder = it.request().newBuilder()
            requestBuilder.header("X-API-KEY","YOUR_API_KEY")
            return@Interceptor it.proceed(requestBuilder.build())
        }

        return OkHttpClient.Builder()
            .addInterceptor(UserAgentInterceptor)
            .addInterceptor(ApiKeyInterceptor)
            .cache(cache)
            .build()
    }

    /**
     * Sets only User-Agent, with no API key and no auth interceptor. It carries no Named
     * qualifier, so injecting a plain OkHttpClient yields this client.
     */
    @Provides @Singleton
    fun provideUserAgentOkHttpClient(cache: Cache): OkHttpClient {

        val UserAgentInterceptor = okhttp3.Interceptor {
            val requestBuilder = it.request().newBuilder()
            requestBuilder.header("User-Agent","a")
            return@Interceptor it.proceed(requestBuilder.build())
        }

        return OkHttpClient.Builder()
            .addInterceptor(UserAgentInterceptor)
            .cache(cache)
            .build()
    }

    /**
     * The unqualified Retrofit, built on the auth client, is the one SubscriptionRepositoryImpl
     * receives. Retrofit rejects a base URL that does not end in a slash.
     */
    @Provides @Singleton
    fun provideRetrofit(gson: Gson, @Named("auth") okHttpClient: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
            .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .build()
    }

    @Provides @Singleton @Named("noAuth")
    fun provideRetrofitClient(gson: Gson, @Named("anonymous") okHttpClient: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
            .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .build()
    }

    @Provides
    fun provideSessionService(impl: ContentFileRepository): ProductFileRepository = impl

    @Provides
    fun provideSearchService(impl: NewsletterRepository): ResultCallback = impl

    @Provides
    fun provideBookingService(impl: BookingApi): PromotionCodeApi = impl

    @Provides
    fun provideProfileService(impl: SubscriptionRepositoryImpl): SubscriptionStore = impl

    @Provides
    fun provideWishlistService(impl: WeatherRepositoryImpl): WeatherRepository = impl

    @Provides
    fun provideAuthService(impl: AuthService): Navigator = impl

    /**
     * baseUrl is read each time a Retrofit provider runs, which for these singletons is once per
     * component, so a later assignment does not reach instances already built.
     */
    companion object {
        /** The REST base URL: the given one unless the system property api.baseUrl or a run sets another (e.g. the stand-in's). */
        @JvmStatic
        var baseUrl: String = System.getProperty("api.baseUrl") ?: "https://api.travelguide.example/api/v2/"
    }
}
