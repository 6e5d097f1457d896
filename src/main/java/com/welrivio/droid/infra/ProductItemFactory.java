/*
 * Provider that builds a ContentFileLocator from one UserProductDto and one ContentStorage, each
 * taken from its wrapped provider on every get call.
 */
package com.welrivio.droid.infra;

import com.welrivio.core.application.products.UserProductDto;

import app.content.ContentStorage;
import javax.inject.Provider;

public final class ProductItemFactory implements Provider {
    private final Provider<UserProductDto> dtoProvider;
    private final Provider<ContentStorage> helperProvider;

    public ProductItemFactory(Provider<UserProductDto> dtoProvider, Provider<ContentStorage> helperProvider) {
        this.dtoProvider = dtoProvider;
        this.helperProvider = helperProvider;
    }

    public static ProductItemFactory create(Provider<UserProductDto> dtoProvider, Provider<ContentStorage> helperProvider) {
        return new ProductItemFactory(dtoProvider, helperProvider);
    }

    public static ContentFileLocator newProductComponent(UserProductDto userProductDto, ContentStorage contentStorage) {
        return new ContentFileLocator(userProductDto, contentStorage);
    }

    @Override
    public ContentFileLocator get() {
        // Both providers are asked on each call, dto first; whether locators end up sharing
        // instances depends on what those providers return.
        return newProductComponent(this.dtoProvider.get(), this.helperProvider.get());
    }
}
