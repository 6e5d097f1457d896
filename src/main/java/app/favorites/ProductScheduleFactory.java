/*
 * Produces GetWaypointFavoritesUseCase objects from providers of a waypoint repository, a tour
 * source and product data. create keeps the three providers unchanged. Each get() pulls one value
 * from each provider and passes them to newInstance, which returns a new use case on every call.
 */
package app.favorites;

import com.welrivio.core.application.products.UserProductDto;

import javax.inject.Provider;

import app.favorites.WaypointFavoriteRepository;
import app.poi.source.TourSource;

public final class ProductScheduleFactory implements Provider {
   private final Provider<WaypointFavoriteRepository> first;
   private final Provider<TourSource> second;
   private final Provider<UserProductDto> productDto;

   public ProductScheduleFactory(Provider<WaypointFavoriteRepository> first, Provider<TourSource> second, Provider<UserProductDto> productDto) {
      this.first = first;
      this.second = second;
      this.productDto = productDto;
   }

   public static ProductScheduleFactory create(Provider<WaypointFavoriteRepository> first, Provider<TourSource> second, Provider<UserProductDto> productDto) {
      return new ProductScheduleFactory(first, second, productDto);
   }

   public static GetWaypointFavoritesUseCase newInstance(WaypointFavoriteRepository repository, TourSource tourSource, UserProductDto productDto) {
      return new GetWaypointFavoritesUseCase(repository, tourSource, productDto);
   }

   @Override
   public GetWaypointFavoritesUseCase get() {
      // The repository is fetched before the tour source and product data, matching the
      // constructor's parameter order.
      return newInstance(this.first.get(), this.second.get(), this.productDto.get());
   }
}
