package app.providers;

import app.poi.source.TourSource;

import dependencies.DependencyProvider;

/**
 * Builds a new ConfigHolder on every get() from the TourSource its provider returns; nothing is
 * cached.
 */
public final class HelperProviderFactory implements DependencyProvider {
    private final DependencyProvider<TourSource> source;

    public HelperProviderFactory(DependencyProvider<TourSource> source) {
        this.source = source;
    }

    public static HelperProviderFactory create(DependencyProvider<TourSource> source) {
        return new HelperProviderFactory(source);
    }

    public static ConfigHolder newInstance(TourSource source) {
        return new ConfigHolder(source);
    }

    @Override
    public ConfigHolder get() {
        return newInstance(source.get());
    }
}
