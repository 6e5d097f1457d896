/*
 * Provider that makes a new ManagerHolder from the TourSource it resolves on each get();
 * newInstance builds one from a given source without a provider.
 */
package app.providers;

import app.poi.source.TourSource;

import javax.inject.Provider;

public final class ManagerProviderFactory implements Provider {
    private final Provider<TourSource> source;

    public ManagerProviderFactory(Provider<TourSource> source) {
        this.source = source;
    }

    public static ManagerProviderFactory create(Provider<TourSource> source) {
        return new ManagerProviderFactory(source);
    }

    public static ManagerHolder newInstance(TourSource source) {
        return new ManagerHolder(source);
    }

    @Override
    public ManagerHolder get() {
        return newInstance(source.get());
    }
}
