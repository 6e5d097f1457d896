package app.reports;

import android.app.Application;

import app.poi.source.TourSource;

import com.welrivio.core.application.products.UserProductDto;

import dependencies.DependencyProvider;

import tourfavorites.TourFavoriteRepository;

/**
 * Builds a new MapTourSource on every get(). All four providers are resolved on each call, so
 * every instance gets the dependencies current at that moment.
 */
public final class SessionProviderFactory implements DependencyProvider {
    private final DependencyProvider<TourFavoriteRepository> tracker;

    private final DependencyProvider<TourSource> config;

    private final DependencyProvider<UserProductDto> product;

    private final DependencyProvider<Application> application;

    public SessionProviderFactory(DependencyProvider<TourFavoriteRepository> tracker, DependencyProvider<TourSource> config, DependencyProvider<UserProductDto> product, DependencyProvider<Application> application) {
        this.tracker = tracker;
        this.config = config;
        this.product = product;
        this.application = application;
    }

    public static SessionProviderFactory create(DependencyProvider<TourFavoriteRepository> tracker, DependencyProvider<TourSource> config, DependencyProvider<UserProductDto> product, DependencyProvider<Application> application) {
        return new SessionProviderFactory(tracker, config, product, application);
    }

    /**
     * The argument order here must match MapTourSource's constructor exactly, because this method
     * passes them straight through.
     */
    public static MapTourSource newInstance(TourFavoriteRepository tracker, TourSource config, UserProductDto product, Application application) {
        return new MapTourSource(tracker, config, product, application);
    }

    @Override
    public MapTourSource get() {
        return newInstance(tracker.get(), config.get(), product.get(), application.get());
    }
}
