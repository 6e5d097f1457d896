package app.providers;

import app.poi.source.TourSource;

import dependencies.DependencyProvider;

/**
 * Builds a new ManagerHolder on every get() from the TourSource its provider returns; nothing is
 * cached.
 */
public final class ManagerProviderFactory implements DependencyProvider {
    private final DependencyProvider<TourSource> source;

    public ManagerProviderFactory(DependencyProvider<TourSource> source) {
        this.source = source;
    }

    public static ManagerProviderFactory create(DependencyProvider<TourSource> source) {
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
