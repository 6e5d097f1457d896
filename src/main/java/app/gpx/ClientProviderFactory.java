package app.gpx;

import app.content.AssetsHelper;

import dependencies.DependencyProvider;

/**
 * Builds a new GpxProductRepository on every get() from the AssetsHelper its provider returns;
 * nothing is cached.
 */
public final class ClientProviderFactory implements DependencyProvider {
    private final DependencyProvider<AssetsHelper> source;

    public ClientProviderFactory(DependencyProvider<AssetsHelper> source) {
        this.source = source;
    }

    public static ClientProviderFactory create(DependencyProvider<AssetsHelper> source) {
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
