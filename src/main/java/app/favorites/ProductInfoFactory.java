/*
 * Builds FavoritesProvider objects for dependency injection from six separate Providers, one per
 * constructor argument. create only stores the providers. Each get() call asks every provider for
 * one instance in field order and hands them by position to newInstance, which constructs a new
 * FavoritesProvider every time. Callers that already hold the six objects can call newInstance
 * directly and skip the providers.
 */
package app.favorites;

import com.welrivio.core.application.products.UserProductDto;

import javax.inject.Provider;

import app.favorites.PoiFavoriteRepository;
import app.favorites.TourFavoriteRepository;
import app.poi.selection.PoiListStore;
import app.poi.source.PoiSource;
import app.poi.source.TourSource;

/**
 * Implements the raw Provider type, so get() narrows its return type to FavoritesProvider through
 * a covariant override.
 */
public final class ProductInfoFactory implements Provider {
   private final Provider<PoiSource> first;
   private final Provider<PoiFavoriteRepository> second;
   private final Provider<PoiListStore> third;
   private final Provider<TourSource> fourth;
   private final Provider<TourFavoriteRepository> fifth;
   private final Provider<UserProductDto> productDto;

   public ProductInfoFactory(Provider<PoiSource> first, Provider<PoiFavoriteRepository> second, Provider<PoiListStore> third, Provider<TourSource> fourth, Provider<TourFavoriteRepository> fifth, Provider<UserProductDto> productDto) {
      this.first = first;
      this.second = second;
      this.third = third;
      this.fourth = fourth;
      this.fifth = fifth;
      this.productDto = productDto;
   }

   public static ProductInfoFactory create(Provider<PoiSource> first, Provider<PoiFavoriteRepository> second, Provider<PoiListStore> third, Provider<TourSource> fourth, Provider<TourFavoriteRepository> fifth, Provider<UserProductDto> productDto) {
      return new ProductInfoFactory(first, second, third, fourth, fifth, productDto);
   }

   public static FavoritesProvider newInstance(PoiSource poiSource, PoiFavoriteRepository poiFavorites, PoiListStore poiListStore, TourSource tourSource, TourFavoriteRepository tourFavorites, UserProductDto productDto) {
      return new FavoritesProvider(poiSource, poiFavorites, poiListStore, tourSource, tourFavorites, productDto);
   }

   @Override
   public FavoritesProvider get() {
      // The six get() calls run left to right, so a provider that throws stops the later ones from
      // being asked.
      return newInstance(this.first.get(), this.second.get(), this.third.get(), this.fourth.get(), this.fifth.get(), this.productDto.get());
   }
}
