/*
 * Provider that creates a new DrawableResolver around the Application obtained from the wrapped
 * provider on every get call; the static helper does the same for an Application the caller
 * already has.
 */
package com.welrivio.droid.infra;

import android.app.Application;

import javax.inject.Provider;

public final class ServiceFactory implements Provider {
    private final Provider<Application> provider;

    public ServiceFactory(Provider<Application> provider) {
        this.provider = provider;
    }

    public static ServiceFactory create(Provider<Application> provider) {
        return new ServiceFactory(provider);
    }

    public static DrawableResolver provideServiceComponent(Application application) {
        return new DrawableResolver(application);
    }

    @Override
    public DrawableResolver get() {
        return provideServiceComponent(this.provider.get());
    }
}
