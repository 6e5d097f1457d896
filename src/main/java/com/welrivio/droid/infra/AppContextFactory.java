/*
 * Provider that builds a new AssetFileHelper on each get call, from the Application supplied by
 * the wrapped provider; the static helper builds one directly from an Application the caller
 * already holds.
 */
package com.welrivio.droid.infra;

import android.app.Application;

import javax.inject.Provider;

public final class AppContextFactory implements Provider {
    private final Provider<Application> provider;

    public AppContextFactory(Provider<Application> provider) {
        this.provider = provider;
    }

    public static AppContextFactory create(Provider<Application> provider) {
        return new AppContextFactory(provider);
    }

    public static AssetFileHelper provideApplicationComponent(Application application) {
        return new AssetFileHelper(application);
    }

    @Override
    public AssetFileHelper get() {
        return provideApplicationComponent(this.provider.get());
    }
}
