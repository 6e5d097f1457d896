/*
 * Provider whose get() builds a new GpxProductRepository around the AssetsHelper that the wrapped
 * provider supplies; newInstance builds one from a given helper without any provider.
 */
package app.gpx;

import app.content.AssetsHelper;

import javax.inject.Provider;

public final class ClientProviderFactory implements Provider {
    private final Provider<AssetsHelper> source;

    public ClientProviderFactory(Provider<AssetsHelper> source) {
        this.source = source;
    }

    public static ClientProviderFactory create(Provider<AssetsHelper> source) {
        return new ClientProviderFactory(source);
    }

    public static GpxProductRepository newInstance(AssetsHelper source) {
        return new GpxProductRepository(source);
    }

    @Override
    public GpxProductRepository get() {
        return newInstance(source.get());
    }
}
