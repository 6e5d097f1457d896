package app.providers;

import app.tour.files.TourImageFilesUseCase;

import dependencies.DependencyProvider;

/**
 * Builds a new AppInfoHolder on every get() from the TourImageFilesUseCase its provider returns;
 * nothing is cached.
 */
public final class SettingsProviderFactory implements DependencyProvider {
    private final DependencyProvider<TourImageFilesUseCase> source;

    public SettingsProviderFactory(DependencyProvider<TourImageFilesUseCase> source) {
        this.source = source;
    }

    public static SettingsProviderFactory create(DependencyProvider<TourImageFilesUseCase> source) {
        return new SettingsProviderFactory(source);
    }

    public static AppInfoHolder newInstance(TourImageFilesUseCase source) {
        return new AppInfoHolder(source);
    }

    @Override
    public AppInfoHolder get() {
        return newInstance(source.get());
    }
}
