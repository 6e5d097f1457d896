/*
 * Provider that makes a new ConfigHolder from the TourSource it resolves on each get();
 * newInstance builds one from a given source without a provider.
 */
package app.providers;

import app.poi.source.TourSource;

import javax.inject.Provider;

public final class HelperProviderFactory implements Provider {
    private final Provider<TourSource> source;

    public HelperProviderFactory(Provider<TourSource> source) {
        this.source = source;
    }

    public static HelperProviderFactory create(Provider<TourSource> source) {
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
