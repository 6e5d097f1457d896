/*
 * Produces SaveHikingPoiFavoriteUseCase objects from a HikingPoiFavoriteRepository provider and a
 * UserProductDto provider. Each get() reads both providers once and builds a new use case through
 * newInstance.
 */
package app.favorites;

import com.welrivio.core.application.products.UserProductDto;

import javax.inject.Provider;

import app.favorites.HikingPoiFavoriteRepository;

public final class ProductSummaryFactory implements Provider {
   private final Provider<HikingPoiFavoriteRepository> first;
   private final Provider<UserProductDto> productDto;

   public ProductSummaryFactory(Provider<HikingPoiFavoriteRepository> first, Provider<UserProductDto> productDto) {
      this.first = first;
      this.productDto = productDto;
   }

   public static ProductSummaryFactory create(Provider<HikingPoiFavoriteRepository> first, Provider<UserProductDto> productDto) {
      return new ProductSummaryFactory(first, productDto);
   }

   /**
    * Usable without the factory when both dependencies are already at hand.
    */
   public static SaveHikingPoiFavoriteUseCase newInstance(HikingPoiFavoriteRepository repository, UserProductDto productDto) {
      return new SaveHikingPoiFavoriteUseCase(repository, productDto);
   }

   @Override
   public SaveHikingPoiFavoriteUseCase get() {
      return newInstance(this.first.get(), this.productDto.get());
   }
}
