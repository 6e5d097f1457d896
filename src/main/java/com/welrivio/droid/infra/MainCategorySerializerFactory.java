/*
 * Stateless provider kept as one shared instance, created lazily when getInstance first loads the
 * nested holder class; each get still returns a new GsonMainCategorySerializer.
 */
package com.welrivio.droid.infra;

import javax.inject.Provider;

public final class MainCategorySerializerFactory implements Provider {

    private static final class SingletonHolder {
        private static final MainCategorySerializerFactory INSTANCE = new MainCategorySerializerFactory();
    }

    public static MainCategorySerializerFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static GsonMainCategorySerializer newSerializer() {
        return new GsonMainCategorySerializer();
    }

    @Override
    public GsonMainCategorySerializer get() {
        return newSerializer();
    }
}
