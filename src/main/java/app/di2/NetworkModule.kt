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
import ge.u_2
import jd.c_2
import jd.z_2
import navigation.Navigator
import p5.d_2
import p5.f_2
import p5.g_2
import weather2.WeatherRepositoryImpl

/**
 * Every call builds a new object, so callers must reuse the results to share one instance.
 */
class NetworkModule {
    fun provideGson(): f_2 =
        g_2()
            .d("yyyy-MM-dd'T'HH:mm:ssZ")
            .e(d_2.LOWER_CASE_WITH_UNDERSCORES)
            .b()

    fun provideHttpCache(application: Application): c_2 {
        // 10 * 1024 * 1024 = 10,485,760, computed as Int and then widened to Long.
        val cacheSize = (10 * 1024 * 1024).toLong()
        return c_2(application.cacheDir, cacheSize)
    }

    /**
     * This client has the same two lambdas as provideAnonymousOkHttpClient, plus authInterceptor
     * added after them.
     */
    fun provideOkHttpClient(cache: c_2, authInterceptor: BasicAuthInterceptor): z_2 {

        val UserAgentInterceptor = jd.w_2 {
            val requestBuilder = it.v().i()
            requestBuilder.g("User-Agent","a")
            return@w_2 it.a(requestBuilder.a())
        }

        val ApiKeyInterceptor = jd.w_2 {
            val requestBuilder = it.v().i()
            requestBuilder.g("X-API-KEY","YOUR_API_KEY")
            return@w_2 it.a(requestBuilder.a())
        }
        return z_2.a_2()
            .a(UserAgentInterceptor)
            .a(ApiKeyInterceptor)
            .a(authInterceptor)
            .c(cache)
            .b()
    }

    fun provideAnonymousOkHttpClient(cache: c_2): z_2 {

        val UserAgentInterceptor = jd.w_2 {
            val requestBuilder = it.v().i()
            requestBuilder.g("User-Agent","a")
            return@w_2 it.a(requestBuilder.a())
        }

        val ApiKeyInterceptor = jd.w_2 {
            val requestBuilder = it.v().i()
            requestBuilder.g("X-API-KEY","YOUR_API_KEY")
            return@w_2 it.a(requestBuilder.a())
        }

        return z_2.a_2()
            .a(UserAgentInterceptor)
            .a(ApiKeyInterceptor)
            .c(cache)
            .b()
    }

    /**
     * This client gets only the "User-Agent" step, with no API key step and no authInterceptor.
     */
    fun provideUserAgentOkHttpClient(cache: c_2): z_2 {

        val UserAgentInterceptor = jd.w_2 {
            val requestBuilder = it.v().i()
            requestBuilder.g("User-Agent","a")
            return@w_2 it.a(requestBuilder.a())
        }

        return z_2.a_2()
            .a(UserAgentInterceptor)
            .c(cache)
            .b()
    }

    fun provideRetrofit(gson: f_2, okHttpClient: z_2): u_2 {
        return u_2.b_2()
            .b(ie.a_2.f(gson))
            .a(he.h_2.d())
            .c("https://api.travelguide.example/api/v2/")
            .g(okHttpClient)
            .e()
    }

    /**
     * The setup is identical to provideRetrofit; the two results differ only by the okHttpClient
     * passed in.
     */
    fun provideRetrofitClient(gson: f_2, okHttpClient: z_2): u_2 {
        return u_2.b_2()
            .b(ie.a_2.f(gson))
            .a(he.h_2.d())
            .c("https://api.travelguide.example/api/v2/")
            .g(okHttpClient)
            .e()
    }

    /**
     * Names do not match the bound types, so go by parameter and return types.
     */
    fun provideSessionService(impl: ContentFileRepository): ProductFileRepository = impl

    fun provideSearchService(impl: NewsletterRepository): ResultCallback = impl

    fun provideBookingService(impl: BookingApi): PromotionCodeApi = impl

    fun provideProfileService(impl: SubscriptionRepositoryImpl): SubscriptionStore = impl

    fun provideWishlistService(impl: WeatherRepositoryImpl): WeatherRepository = impl

    fun provideAuthService(impl: AuthService): Navigator = impl

    companion object
}
