/*
 * Provider that makes a new AppInfoHolder from the TourImageFilesUseCase it resolves on each
 * get(); newInstance builds one directly from a given use case without a provider.
 */
package app.providers;

import app.tour.files.TourImageFilesUseCase;

import javax.inject.Provider;

public final class SettingsProviderFactory implements Provider {
    private final Provider<TourImageFilesUseCase> source;

    public SettingsProviderFactory(Provider<TourImageFilesUseCase> source) {
        this.source = source;
    }

    public static SettingsProviderFactory create(Provider<TourImageFilesUseCase> source) {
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
