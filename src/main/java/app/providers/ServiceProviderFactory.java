/*
 * Provider that makes a new SettingsHolder from the TourSource it resolves on each get();
 * newInstance builds one directly from a given source without a provider.
 */
package app.providers;

import app.poi.source.TourSource;

import javax.inject.Provider;

public final class ServiceProviderFactory implements Provider {
    private final Provider<TourSource> source;

    public ServiceProviderFactory(Provider<TourSource> source) {
        this.source = source;
    }

    public static ServiceProviderFactory create(Provider<TourSource> source) {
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
