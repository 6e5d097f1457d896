/*
 * Backs the main screen by turning several reactive sources into LiveData that the view observes.
 * The init block subscribes, in order, to weather forecasts, cover images, login events, hiking
 * content (only for the MMHike book type) and active subscriptions, then sets the title and
 * product once. The cover image arrives only after the view calls loadCoverImage(). Subscription
 * sync runs only from synchroniseSubscription(), which uses a loading flag to refuse overlapping
 * runs and maps each result to a SubscriptionState in loadState.
 */
package app.main

import app.tour.files.ContentDownloader
import app.tour.files.TourImageFile
import app.tour.files.TourImageFilesUseCase

import weather.WeatherForecast

import app.extensions.applySchedulers
import app.extensions.launchMaybe
import app.extensions.launchSingle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.common.BaseViewModel

import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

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

import javax.inject.Inject

class MainViewModel @Inject constructor(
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

  private val weatherLive = MutableLiveData<List<WeatherForecast>>()
  private val coverImageLive = MutableLiveData<CoverImage>()
  private val titleLive = MutableLiveData<String?>()
  private val userProductLive = MutableLiveData<UserProductDto>()
  private val subscriptionLive = MutableLiveData<Boolean>()
  private val toursLive = MutableLiveData<List<Tour>>()
  private val hikingImagesLive = MutableLiveData<List<TourImageFile>>()
  private val userAccountLive = MutableLiveData<UserAccount>()
  private val loadingLive = MutableLiveData<Boolean>()
  /**
   * Written only by synchroniseSubscription(), so it stays empty until the first sync ends.
   */
  private val loadStateLive = MutableLiveData<SubscriptionState>()
  val loadState: LiveData<SubscriptionState> = loadStateLive

  /**
   * States reported after a subscription sync; Completed is set when the sync ends without an
   * outcome value.
   */
  sealed class SubscriptionState {
    object NotSubscribed : SubscriptionState()
    object Completed : SubscriptionState()
    object Subscribed : SubscriptionState()
    object Failed : SubscriptionState()
  }

  init {
    weatherService
        .fetchWeather()
        .applySchedulers()
        .map { list ->
          list.map { x -> WeatherForecast(x.date, x.tempMaxC, x.tempMinC, x.windspeedKmph, x.winddirDegree, x.weatherCode) }
        }
        .subscribeBy({ Logger.error("MainViewModel", "error weather loading", it) }) { weather ->
          weatherLive.setValue(weather)
        }
        .addTo(disposables)

    coverImageStore
        .getCoverImage()
        .observeOn(schedulerFacade.ui)
        .subscribeBy({ Logger.error("MainViewModel", "error coverImage loading", it) }) { image ->
          coverImageLive.setValue(image)
        }
        .addTo(disposables)

    // The filter passes only AccountState.Loaded events, so the cast below cannot fail.
    subscribeToObservable(eventBus.events().filter { evt -> isLoginEvent(evt) }) { event ->
      event?.let { userAccountLive.setValue((it as AccountState.Loaded).account) }
    }

    if (userProductDto.bookType == BookType.MMHike) {
      loadHikingImages()
    }

    // userProduct is a getter over the constructor property, so reading it here in init works even
    // though it is declared further down.
    subscribeToFlowable(subscriptionStore.observeActiveSubscriptions()) { activeSubscriptions: List<UserSubscriptionDto> ->
      subscriptionLive.setValue(subscriptionStore.hasActiveSubscription(activeSubscriptions, userProduct))
    }

    titleLive.setValue(userProductDto.title)
    userProductLive.setValue(userProductDto)

  }

  /**
   * Each emission of preparePois re-runs the chain: load tours, publish them, then load image
   * files and publish only preview images. Both error handlers are empty, so a failure leaves the
   * previous LiveData values unchanged.
   */
  private fun loadHikingImages() {
    subscribeToObservable(contentStore.preparePois()) {
      launchSingle(
          getToursUseCase,
          { result: ConfigHolder.Result ->
            toursLive.setValue(result.tours)
            // only preview images are shown
            launchSingle(
                getHikingImageFilesUseCase,
                { imagesResult: TourImageFilesUseCase.Result ->
                  hikingImagesLive.setValue(imagesResult.tourImageFiles.filter { it.isPreviewImage == true })
                },
                { _: TourImageFilesUseCase.Params -> },
                { _: Throwable -> })
          },
          { _: ConfigHolder.Params -> },
          { _: Throwable -> })
    }
  }

  /**
   * The parameter is the event being tested, not a lambda receiver.
   */
  private fun isLoginEvent(it: AppEvent) = it is AccountState.Loaded

  val userAccount: LiveData<UserAccount> get() = userAccountLive
  val coverImage: LiveData<CoverImage> get() = coverImageLive
  val subscription: LiveData<Boolean> get() = subscriptionLive
  val title: LiveData<String?> get() = titleLive
  val hikingImages: LiveData<List<TourImageFile>> get() = hikingImagesLive
  val tours: LiveData<List<Tour>> get() = toursLive
  val userProductData: LiveData<UserProductDto> get() = userProductLive
  val userProduct: UserProductDto get() = userProductDto
  val weather: LiveData<List<WeatherForecast>> get() = weatherLive

  fun loadCoverImage() = coverImageStore.load()

  fun synchroniseSubscription() {
    // A sync already in progress makes this call a no-op; the flag is cleared on every exit path
    // below.
    if (this.loadingLive.value == true) return
    this.loadingLive.setValue(true)

    // The parameterless callback sets Completed. The second callback maps a SyncOutcome, and the
    // third reports Failed on error.
    launchMaybe(
        synchroniseSubscriptionUseCase,

        {
          loadingLive.setValue(false)
          loadStateLive.setValue(
              SubscriptionState.Completed
          )
        },

        { outcome: SyncSubscriptionsUseCase.SyncOutcome ->
          loadingLive.setValue(false)
          // This when is an argument value and has no else branch, so it compiles only if Failed
          // and Skipped are the only SyncOutcome cases.
          loadStateLive.setValue(
              when (outcome) {
                SyncSubscriptionsUseCase.SyncOutcome.Failed -> SubscriptionState.Subscribed
                SyncSubscriptionsUseCase.SyncOutcome.Skipped -> SubscriptionState.NotSubscribed
              })
        },

        { _: Throwable ->
          loadingLive.setValue(false)
          // Clearing loadingLive here as well lets the user retry after an error.
          loadStateLive.setValue(SubscriptionState.Failed)
        }
    )
  }
}
