/*
 * Builds ToursLayerViewModel instances from eleven held providers. Each get() resolves every
 * provider and passes the values by position to newInstance, which forwards them unchanged to the
 * ToursLayerViewModel constructor. The eleven parameter types are all different, so passing
 * arguments in the wrong order fails to compile instead of wiring the wrong dependency. The
 * MapTourSource argument is of the type that SessionProviderFactory in this package builds.
 */
package app.reports;

import app.favorites.FavoritesProvider;
import app.messages.EbookNavigator;
import app.messages.FilterState;
import app.messages.SearchState;
import app.notes.NoteListSource;
import app.poi.selection.SelectedTourStore;
import app.scheduling.SchedulerFacade;
import app.settings2.AppSettings;
import app.subscription2.UserSubscriptionManager;

import com.welrivio.core.application.products.UserProductDto;

import javax.inject.Provider;

public final class ReportProviderFactory implements Provider {
    private final Provider<NoteListSource> session;

    private final Provider<FilterState> dispatcher;

    /**
     * Supplies the MapTourSource passed in the third constructor position.
     */
    private final Provider<MapTourSource> snapshot;

    private final Provider<FavoritesProvider> pricing;

    private final Provider<UserProductDto> product;

    private final Provider<EbookNavigator> listener;

    private final Provider<SearchState> store;

    private final Provider<SelectedTourStore> formatter;

    /**
     * Supplies the AppSettings value passed in the settings position of newInstance.
     */
    private final Provider<AppSettings> cache;

    /**
     * Supplies the UserSubscriptionManager passed in the tenth position.
     */
    private final Provider<UserSubscriptionManager> clock;

    private final Provider<SchedulerFacade> analytics;

    public ReportProviderFactory(Provider<NoteListSource> session, Provider<FilterState> dispatcher, Provider<MapTourSource> snapshot, Provider<FavoritesProvider> pricing, Provider<UserProductDto> product, Provider<EbookNavigator> listener, Provider<SearchState> store, Provider<SelectedTourStore> formatter, Provider<AppSettings> cache, Provider<UserSubscriptionManager> clock, Provider<SchedulerFacade> analytics) {
        this.session = session;
        this.dispatcher = dispatcher;
        this.snapshot = snapshot;
        this.pricing = pricing;
        this.product = product;
        this.listener = listener;
        this.store = store;
        this.formatter = formatter;
        this.cache = cache;
        this.clock = clock;
        this.analytics = analytics;
    }

    public static ReportProviderFactory create(Provider<NoteListSource> session, Provider<FilterState> dispatcher, Provider<MapTourSource> snapshot, Provider<FavoritesProvider> pricing, Provider<UserProductDto> product, Provider<EbookNavigator> listener, Provider<SearchState> store, Provider<SelectedTourStore> formatter, Provider<AppSettings> cache, Provider<UserSubscriptionManager> clock, Provider<SchedulerFacade> analytics) {
        return new ReportProviderFactory(session, dispatcher, snapshot, pricing, product, listener, store, formatter, cache, clock, analytics);
    }

    /**
     * Static entry point that builds the view model from values the caller already has, with no
     * providers involved.
     */
    public static ToursLayerViewModel newInstance(NoteListSource session, FilterState dispatcher, MapTourSource snapshot, FavoritesProvider pricing, UserProductDto product, EbookNavigator listener, SearchState store, SelectedTourStore formatter, AppSettings settings, UserSubscriptionManager clock, SchedulerFacade analytics) {
        return new ToursLayerViewModel(session, dispatcher, snapshot, pricing, product, listener, store, formatter, settings, clock, analytics);
    }

    @Override
    public ToursLayerViewModel get() {
        // All eleven providers are resolved on every call, left to right; if one of them throws,
        // no view model is built, and nothing here caches the result between calls.
        return newInstance(session.get(), dispatcher.get(), snapshot.get(), pricing.get(), product.get(), listener.get(), store.get(), formatter.get(), cache.get(), clock.get(), analytics.get());
    }
}
