/*
 * Builds GetHikingPoiFavoritesUseCase objects from four Providers, following the same create, get
 * and newInstance pattern as the other factories here. get() draws one value from each provider,
 * and newInstance constructs a fresh use case with those values in parameter order.
 */
package app.favorites;

import com.welrivio.core.application.products.UserProductDto;

import javax.inject.Provider;

import app.favorites.HikingPoiFavoriteRepository;
import app.poi.source.PoiSource;
import app.poi.source.TourSource;

public final class ProductPriceFactory implements Provider {
   private final Provider<HikingPoiFavoriteRepository> first;
   private final Provider<PoiSource> second;
   private final Provider<TourSource> third;
   private final Provider<UserProductDto> productDto;

   public ProductPriceFactory(Provider<HikingPoiFavoriteRepository> first, Provider<PoiSource> second, Provider<TourSource> third, Provider<UserProductDto> productDto) {
      this.first = first;
      this.second = second;
      this.third = third;
      this.productDto = productDto;
   }

   public static ProductPriceFactory create(Provider<HikingPoiFavoriteRepository> first, Provider<PoiSource> second, Provider<TourSource> third, Provider<UserProductDto> productDto) {
      return new ProductPriceFactory(first, second, third, productDto);
   }

   public static GetHikingPoiFavoritesUseCase newInstance(HikingPoiFavoriteRepository repository, PoiSource poiSource, TourSource tourSource, UserProductDto productDto) {
      return new GetHikingPoiFavoritesUseCase(repository, poiSource, tourSource, productDto);
   }

   @Override
   public GetHikingPoiFavoritesUseCase get() {
      // Nothing is cached: each call builds a new use case, while whether its dependencies are new
      // depends on the providers given to create.
      return newInstance(this.first.get(), this.second.get(), this.third.get(), this.productDto.get());
   }
}
