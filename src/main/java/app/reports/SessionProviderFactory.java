/*
 * Builds MapTourSource instances from four providers: a TourFavoriteRepository, a TourSource, a
 * UserProductDto and the Application. Each get() resolves all four and passes them in that order
 * to newInstance, which calls the MapTourSource constructor. newInstance can also be called with
 * values the caller already has.
 */
package app.reports;

import android.app.Application;

import app.poi.source.TourSource;

import com.welrivio.core.application.products.UserProductDto;

import javax.inject.Provider;

import app.favorites.TourFavoriteRepository;

public final class SessionProviderFactory implements Provider {
    private final Provider<TourFavoriteRepository> tracker;

    private final Provider<TourSource> config;

    private final Provider<UserProductDto> product;

    private final Provider<Application> application;

    public SessionProviderFactory(Provider<TourFavoriteRepository> tracker, Provider<TourSource> config, Provider<UserProductDto> product, Provider<Application> application) {
        this.tracker = tracker;
        this.config = config;
        this.product = product;
        this.application = application;
    }

    public static SessionProviderFactory create(Provider<TourFavoriteRepository> tracker, Provider<TourSource> config, Provider<UserProductDto> product, Provider<Application> application) {
        return new SessionProviderFactory(tracker, config, product, application);
    }

    public static MapTourSource newInstance(TourFavoriteRepository tracker, TourSource config, UserProductDto product, Application application) {
        return new MapTourSource(tracker, config, product, application);
    }

    @Override
    public MapTourSource get() {
        // Providers are resolved on every call, so each get() returns a new MapTourSource; if any
        // provider throws, no instance is built.
        return newInstance(tracker.get(), config.get(), product.get(), application.get());
    }
}
