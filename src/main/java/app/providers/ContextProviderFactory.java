/*
 * Provider that makes a new ProductHolder from the SpecialChapterLinkSource it resolves on each
 * get(); newInstance skips the provider and builds one from a given source.
 */
package app.providers;

import app.ebook.model.SpecialChapterLinkSource;

import javax.inject.Provider;

public final class ContextProviderFactory implements Provider {
    private final Provider<SpecialChapterLinkSource> source;

    public ContextProviderFactory(Provider<SpecialChapterLinkSource> source) {
        this.source = source;
    }

    public static ContextProviderFactory create(Provider<SpecialChapterLinkSource> source) {
        return new ContextProviderFactory(source);
    }

    public static ProductHolder newInstance(SpecialChapterLinkSource source) {
        return new ProductHolder(source);
    }

    @Override
    public ProductHolder get() {
        return newInstance(source.get());
    }
}
