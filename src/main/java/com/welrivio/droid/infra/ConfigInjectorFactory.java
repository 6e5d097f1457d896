/*
 * Provider whose get creates a fresh DownloadManagerHolder and fills its download manager from the
 * wrapped provider before returning it, so holders obtained through get arrive injected.
 * newConfigTarget on its own gives a holder with the field left unset.
 */
package com.welrivio.droid.infra;

import app.download.DownloadManager;
import javax.inject.Provider;

public final class ConfigInjectorFactory implements Provider {
    private final Provider<DownloadManager> provider;

    public ConfigInjectorFactory(Provider<DownloadManager> provider) {
        this.provider = provider;
    }

    public static ConfigInjectorFactory create(Provider<DownloadManager> provider) {
        return new ConfigInjectorFactory(provider);
    }

    public static DownloadManagerHolder newConfigTarget() {
        return new DownloadManagerHolder();
    }

    @Override
    public DownloadManagerHolder get() {
        DownloadManagerHolder newConfigTarget = newConfigTarget();
        ConfigInjector.injectConfig(newConfigTarget, this.provider.get());
        return newConfigTarget;
    }
}
