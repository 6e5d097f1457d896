package app.main

import app.tour.files.ContentDownloader
import app.tour.files.TourImageFile
import app.tour.files.TourImageFilesUseCase

import weather.WeatherForecast

import app.extensions.applySchedulers
import app.extensions.launchMaybe
import app.extensions.launchSingle

import androidx.lifecycle.LiveData
import androidx.lifecycle.v_2

import app.common.BaseViewModel

import cc.a
import cc.i
import cc.j

import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.application.subscription.UserSubscriptionDto
import com.welrivio.core.data.local.useraccount.UserAccount
import com.welrivio.core.data.local.userproduct.BookType
import com.welrivio.core.data.remote.pois.Tour
import com.welrivio.droid.application.CoverImage

import app.subscription2.SyncSubscriptionsUseCase
import app.subscription2.UserSubscriptionManager

import app.providers.ConfigHolder

import app.weather3.ProductWeatherLoader

import app.core.AppEvent
import app.core.EventBus

import app.logging.Logger

import app.coverimage.CoverImageLoader

import app.scheduling.SchedulerFacade

import app.account.AccountState

class MainViewModel(
    weatherService: ProductWeatherLoader,
    schedulerFacade: SchedulerFacade,
    private val coverImageStore: CoverImageLoader,
    subscriptionStore: UserSubscriptionManager,
    private val userProductDto: UserProductDto,
    private val getToursUseCase: ConfigHolder,
    eventBus: EventBus,
    private val getHikingImageFilesUseCase: TourImageFilesUseCase,
    private val synchroniseSubscriptionUseCase: SyncSubscriptionsUseCase,
    private val contentStore: ContentDownloader
) : BaseViewModel(schedulerFacade) {

  private val weatherLive = v_2<List<WeatherForecast>>()
  private val coverImageLive = v_2<CoverImage>()
  private val titleLive = v_2<String?>()
  private val userProductLive = v_2<UserProductDto>()
  private val subscriptionLive = v_2<Boolean>()
  private val toursLive = v_2<List<Tour>>()
  private val hikingImagesLive = v_2<List<TourImageFile>>()
  private val userAccountLive = v_2<UserAccount>()
  private val loadingLive = v_2<Boolean>()
  private val loadStateLive = v_2<SubscriptionState>()
  val loadState: LiveData<SubscriptionState> = loadStateLive

  /**
   * States published by synchroniseSubscription through loadState.
   */
  sealed class SubscriptionState {
    object NotSubscribed : SubscriptionState()
    object Completed : SubscriptionState()
    object Subscribed : SubscriptionState()
    object Failed : SubscriptionState()
  }

  init {
    // Forecast errors are only logged, leaving the previous weather value in place.
    weatherService
        .fetchWeather()
        .applySchedulers()
        .r { list ->
          list.map { x -> WeatherForecast(x.date, x.tempMaxC, x.tempMinC, x.windspeedKmph, x.winddirDegree, x.weatherCode) }
        }
        .i({ Logger.error("MainViewModel", "error weather loading", it) }) { weather ->
          weatherLive.m(weather)
        }
        .a(disposablesLive)

    // Fed by loadCoverImage and by each download-done message the loader receives.
    coverImageStore
        .getCoverImage()
        .t(schedulerFacade.ui)
        .j({ Logger.error("MainViewModel", "error coverImage loading", it) }) { image ->
          coverImageLive.m(image)
        }
        .a(disposablesLive)

    // Only AccountState.Loaded events pass the filter, so the cast below always holds.
    subscribeToObservable(eventBus.events().l { evt -> isLoginEvent(evt) }) { event ->
      event?.let { userAccountLive.m((it as AccountState.Loaded).account) }
    }

    // Other book types never set hikingImages or tours.
    if (userProductDto.bookType == BookType.MMHike) {
      loadHikingImages()
    }

    // Recomputed for this view model's product each time the active subscription list changes.
    subscribeToUpdates(subscriptionStore.activeSubscriptions()) { activeSubscriptions: List<UserSubscriptionDto> ->
      subscriptionLive.m(subscriptionStore.hasActiveSubscription(activeSubscriptions, getUserProduct()))
    }

    // Title and product are set once here and not refreshed later.
    titleLive.m(userProductDto.title)
    userProductLive.m(userProductDto)

  }

  private fun loadHikingImages() {
    // Each content update reloads tours, then their image files; errors in either step are
    // dropped.
    subscribeToObservable(contentStore.contentUpdates()) {
      launchSingle(
          getToursUseCase,
          { result: ConfigHolder.Result ->
            toursLive.m(result.tours)
            // only preview images are shown
            launchSingle(
                getHikingImageFilesUseCase,
                { imagesResult: TourImageFilesUseCase.Result ->
                  hikingImagesLive.m(imagesResult.tourImageFiles.filter { it.isPreview == true })
                },
                { _: TourImageFilesUseCase.Params -> },
                { _: Throwable -> })
          },
          { _: ConfigHolder.Params -> },
          { _: Throwable -> })
    }
  }

  private fun isLoginEvent(it: AppEvent) = it is AccountState.Loaded

  val userAccount: LiveData<UserAccount> get() = userAccountLive
  val coverImage: LiveData<CoverImage> get() = coverImageLive
  val subscription: LiveData<Boolean> get() = subscriptionLive
  val title: LiveData<String?> get() = titleLive
  val hikingImages: LiveData<List<TourImageFile>> get() = hikingImagesLive
  val tours: LiveData<List<Tour>> get() = toursLive
  val userProductData: LiveData<UserProductDto> get() = userProductLive
  fun getUserProduct(): UserProductDto = userProductDto
  val weather: LiveData<List<WeatherForecast>> get() = weatherLive

  fun loadCoverImage() = coverImageStore.load()

  fun synchroniseSubscription() {
    // loadingLive is set here and cleared in every callback below, so a second call while a sync
    // runs returns at once.
    if (this.loadingLive.e() == true) return
    this.loadingLive.m(true)

    // Every outcome clears loading before publishing a state: Completed, the mapped outcome, or
    // Failed.
    launchMaybe(
        synchroniseSubscriptionUseCase,

        {
          loadingLive.m(false)
          loadStateLive.m(
              SubscriptionState.Completed
          )
        },

        { outcome: SyncSubscriptionsUseCase.Outcome ->
          loadingLive.m(false)
          loadStateLive.m(
              when (outcome) {
                SyncSubscriptionsUseCase.Outcome.Subscribed -> SubscriptionState.Subscribed
                SyncSubscriptionsUseCase.Outcome.NotSubscribed -> SubscriptionState.NotSubscribed
              })
        },

        { _: Throwable ->
          loadingLive.m(false)
          loadStateLive.m(SubscriptionState.Failed)
        }
    )
  }
}
