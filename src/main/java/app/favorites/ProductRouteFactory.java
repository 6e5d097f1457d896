/*
 * Turns a WaypointFavoriteRepository provider and a UserProductDto provider into
 * SaveWaypointFavoriteUseCase objects. create stores the two providers, and every get() builds a
 * new use case through newInstance from one value of each.
 */
package app.favorites;

import com.welrivio.core.application.products.UserProductDto;

import javax.inject.Provider;

import app.favorites.WaypointFavoriteRepository;

public final class ProductRouteFactory implements Provider {
   private final Provider<WaypointFavoriteRepository> first;
   private final Provider<UserProductDto> productDto;

   public ProductRouteFactory(Provider<WaypointFavoriteRepository> first, Provider<UserProductDto> productDto) {
      this.first = first;
      this.productDto = productDto;
   }

   public static ProductRouteFactory create(Provider<WaypointFavoriteRepository> first, Provider<UserProductDto> productDto) {
      return new ProductRouteFactory(first, productDto);
   }

   /**
    * Static entry point for callers that already hold both dependencies.
    */
   public static SaveWaypointFavoriteUseCase newInstance(WaypointFavoriteRepository repository, UserProductDto productDto) {
      return new SaveWaypointFavoriteUseCase(repository, productDto);
   }

   @Override
   public SaveWaypointFavoriteUseCase get() {
      return newInstance(this.first.get(), this.productDto.get());
   }
}
