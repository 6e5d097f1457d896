/*
 * Dependency-injection provider that assembles a TourImageFilesUseCase from seven dependencies,
 * each pulled from its own Provider at the moment get is called. Every get therefore constructs a
 * new use case from whatever instances those providers return at that time. The static create
 * wraps a set of providers in a new factory, and the static newInstance performs the construction
 * directly when the dependencies are already in hand.
 */
package app.tour.files;

import javax.inject.Provider;
import app.content.StorageDirs;
import app.poi.source.ChapterImageSource;
import app.poi.source.TourSource;
import app.productfiles.ProductFileRepository;
import app.userproduct.UserProductDao;
import app.userproduct.UserProductFileDao;

import com.welrivio.core.application.products.UserProductDto;

public final class ControllerFactory implements Provider<TourImageFilesUseCase> {
  private final Provider<UserProductDto> userProductDtoProvider;

  /**
   * Field names follow newInstance's parameter names rather than the provided types. For example,
   * this field supplies a UserProductDao and the next one a ProductFileRepository.
   */
  private final Provider<UserProductDao> userProductRepositoryProvider;

  private final Provider<ProductFileRepository> contentFileProviderProvider;

  private final Provider<StorageDirs> contentPathProviderProvider;

  private final Provider<TourSource> tourRepositoryProvider;

  private final Provider<ChapterImageSource> poisDatabaseChapterImageRepositoryProvider;

  private final Provider<UserProductFileDao> userProductFilesRepositoryProvider;

  public ControllerFactory(Provider<UserProductDto> userProductDtoProvider,
      Provider<UserProductDao> userProductRepositoryProvider,
      Provider<ProductFileRepository> contentFileProviderProvider,
      Provider<StorageDirs> contentPathProviderProvider,
      Provider<TourSource> tourRepositoryProvider,
      Provider<ChapterImageSource> poisDatabaseChapterImageRepositoryProvider,
      Provider<UserProductFileDao> userProductFilesRepositoryProvider) {
    // The constructor only stores the providers and calls none of them, so nothing is resolved
    // until get runs.
    this.userProductDtoProvider = userProductDtoProvider;
    this.userProductRepositoryProvider = userProductRepositoryProvider;
    this.contentFileProviderProvider = contentFileProviderProvider;
    this.contentPathProviderProvider = contentPathProviderProvider;
    this.tourRepositoryProvider = tourRepositoryProvider;
    this.poisDatabaseChapterImageRepositoryProvider = poisDatabaseChapterImageRepositoryProvider;
    this.userProductFilesRepositoryProvider = userProductFilesRepositoryProvider;
  }

  @Override
  public TourImageFilesUseCase get() {
    // The seven providers are resolved left to right in newInstance's parameter order. All seven
    // types differ, so a reordering here fails to compile instead of silently passing a wrong
    // dependency.
    return newInstance(userProductDtoProvider.get(), userProductRepositoryProvider.get(), contentFileProviderProvider.get(), contentPathProviderProvider.get(), tourRepositoryProvider.get(), poisDatabaseChapterImageRepositoryProvider.get(), userProductFilesRepositoryProvider.get());
  }

  public static ControllerFactory create(Provider<UserProductDto> userProductDtoProvider,
      Provider<UserProductDao> userProductRepositoryProvider,
      Provider<ProductFileRepository> contentFileProviderProvider,
      Provider<StorageDirs> contentPathProviderProvider,
      Provider<TourSource> tourRepositoryProvider,
      Provider<ChapterImageSource> poisDatabaseChapterImageRepositoryProvider,
      Provider<UserProductFileDao> userProductFilesRepositoryProvider) {
    // create is equivalent to calling the constructor and keeps the same parameter order.
    return new ControllerFactory(userProductDtoProvider, userProductRepositoryProvider, contentFileProviderProvider, contentPathProviderProvider, tourRepositoryProvider, poisDatabaseChapterImageRepositoryProvider, userProductFilesRepositoryProvider);
  }

  public static TourImageFilesUseCase newInstance(UserProductDto userProductDto,
      UserProductDao userProductRepository, ProductFileRepository contentFileProvider,
      StorageDirs contentPathProvider, TourSource tourRepository,
      ChapterImageSource poisDatabaseChapterImageRepository,
      UserProductFileDao userProductFilesRepository) {
    // Arguments are passed through unchanged and in the same order to the TourImageFilesUseCase
    // constructor.
    return new TourImageFilesUseCase(userProductDto, userProductRepository, contentFileProvider, contentPathProvider, tourRepository, poisDatabaseChapterImageRepository, userProductFilesRepository);
  }
}
