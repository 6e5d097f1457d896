package analytics

import android.os.Bundle
import app.core.EventBus
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Reports the app's screens and events to Firebase Analytics: how long the main view, the ebook,
 * the map and the map filter stay open, with the settings they were closed with, and every event
 * posted on the EventBus while the listeners are registered.
 */
@Singleton
class MmvFirebaseAnalytics @Inject constructor(private val eventBus: EventBus) {

    private var firebaseAnalytics: FirebaseAnalytics? = null
    private var listener: Disposable? = null
    private val openedAt = mutableMapOf<String, Long>()

    fun setFirebaseAnalytics(firebaseAnalytics: FirebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics
    }

    fun registerListeners() {
        listener?.dispose()
        listener = eventBus.events().subscribe { log("app_event", Bundle().apply { putString("event", it.javaClass.simpleName) }) }
    }

    fun unregisterListeners() {
        listener?.dispose()
        listener = null
    }

    fun start() = opened(MAIN)

    fun trackView(appContentId: String, isSubscribed: Boolean, hasAccount: Boolean) =
        closed(MAIN, appContentId, Bundle().apply {
            putBoolean("is_subscribed", isSubscribed)
            putBoolean("has_account", hasAccount)
        })

    fun onEbookOpened() = opened(EBOOK)

    fun onEbookClosed(appContentId: String, highlightsEnabled: Boolean, freeTour: Boolean, startChapter: Int?) =
        closed(EBOOK, appContentId, Bundle().apply {
            putBoolean("highlights_enabled", highlightsEnabled)
            putBoolean("free_tour", freeTour)
            startChapter?.let { putInt("start_chapter", it) }
        })

    fun onMapOpened() = opened(MAP)

    fun onMapClosed(appContentId: String, searchEnabled: Boolean, showPoiLabels: Boolean, zoomLevel: Int) =
        closed(MAP, appContentId, Bundle().apply {
            putBoolean("search_enabled", searchEnabled)
            putBoolean("show_poi_labels", showPoiLabels)
            putInt("zoom_level", zoomLevel)
        })

    fun onMapFilterOpened() = opened(MAP_FILTER)

    fun onMapFilterClosed(appContentId: String, filterEnabled: Boolean, allSelected: Boolean) =
        closed(MAP_FILTER, appContentId, Bundle().apply {
            putBoolean("filter_enabled", filterEnabled)
            putBoolean("all_selected", allSelected)
        })

    private fun opened(view: String) {
        openedAt[view] = System.currentTimeMillis()
    }

    /**
     * Logs the view with the seconds since it was opened; a view never opened is logged without a
     * duration.
     */
    private fun closed(view: String, appContentId: String, params: Bundle) {
        params.putString("app_content_id", appContentId)
        openedAt.remove(view)?.let { params.putLong("duration_seconds", (System.currentTimeMillis() - it) / 1000) }
        log(view, params)
    }

    private fun log(name: String, params: Bundle) {
        firebaseAnalytics?.logEvent(name, params)
    }

    companion object {
        const val MAIN = "main_view"
        const val EBOOK = "ebook_view"
        const val MAP = "map_view"
        const val MAP_FILTER = "map_filter_view"
    }
}
