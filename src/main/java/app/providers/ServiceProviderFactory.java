package app.providers;

import app.poi.source.TourSource;

import dependencies.DependencyProvider;

/**
 * Builds a new SettingsHolder on every get() from the TourSource its provider returns; nothing is
 * cached.
 */
public final class ServiceProviderFactory implements DependencyProvider {
    private final DependencyProvider<TourSource> source;

    public ServiceProviderFactory(DependencyProvider<TourSource> source) {
        this.source = source;
    }

    public static ServiceProviderFactory create(DependencyProvider<TourSource> source) {
        return new ServiceProviderFactory(source);
    }

    public static SettingsHolder newInstance(TourSource source) {
        return new SettingsHolder(source);
    }

    @Override
    public SettingsHolder get() {
        return newInstance(source.get());
    }
}
