package app.tour.files;

import app.content.StorageDirs;
import app.poi.source.ChapterImageSource;
import app.poi.source.TourSource;
import app.productfiles.ProductFileRepository;
import app.userproduct.UserProductDao;
import app.userproduct.UserProductFileDao;

import com.welrivio.core.application.products.UserProductDto;

/**
 * Builds a new TourImageFilesUseCase on every get. All seven dependencies are fetched again on
 * each call.
 */
public final class ControllerFactory implements fc.a_2<TourImageFilesUseCase> {
  private final fc.a_2<UserProductDto> userProductDtoProvider;

  private final fc.a_2<UserProductDao> userProductRepositoryProvider;

  /**
   * Holds a ProductFileRepository despite its name.
   */
  private final fc.a_2<ProductFileRepository> contentFileProviderProvider;

  /**
   * Holds StorageDirs despite its name.
   */
  private final fc.a_2<StorageDirs> contentPathProviderProvider;

  private final fc.a_2<TourSource> tourRepositoryProvider;

  private final fc.a_2<ChapterImageSource> poisDatabaseChapterImageRepositoryProvider;

  private final fc.a_2<UserProductFileDao> userProductFilesRepositoryProvider;

  public ControllerFactory(fc.a_2<UserProductDto> userProductDtoProvider,
      fc.a_2<UserProductDao> userProductRepositoryProvider,
      fc.a_2<ProductFileRepository> contentFileProviderProvider,
      fc.a_2<StorageDirs> contentPathProviderProvider,
      fc.a_2<TourSource> tourRepositoryProvider,
      fc.a_2<ChapterImageSource> poisDatabaseChapterImageRepositoryProvider,
      fc.a_2<UserProductFileDao> userProductFilesRepositoryProvider) {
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
    // The order must match newInstance. The seven types are distinct, so swapped arguments fail to
    // compile unless one type is assignable to another.
    return newInstance(userProductDtoProvider.get(), userProductRepositoryProvider.get(), contentFileProviderProvider.get(), contentPathProviderProvider.get(), tourRepositoryProvider.get(), poisDatabaseChapterImageRepositoryProvider.get(), userProductFilesRepositoryProvider.get());
  }

  public static ControllerFactory create(fc.a_2<UserProductDto> userProductDtoProvider,
      fc.a_2<UserProductDao> userProductRepositoryProvider,
      fc.a_2<ProductFileRepository> contentFileProviderProvider,
      fc.a_2<StorageDirs> contentPathProviderProvider,
      fc.a_2<TourSource> tourRepositoryProvider,
      fc.a_2<ChapterImageSource> poisDatabaseChapterImageRepositoryProvider,
      fc.a_2<UserProductFileDao> userProductFilesRepositoryProvider) {
    return new ControllerFactory(userProductDtoProvider, userProductRepositoryProvider, contentFileProviderProvider, contentPathProviderProvider, tourRepositoryProvider, poisDatabaseChapterImageRepositoryProvider, userProductFilesRepositoryProvider);
  }

  /**
   * Forwards in the same order to TourImageFilesUseCase's constructor, so reorder both together.
   */
  public static TourImageFilesUseCase newInstance(UserProductDto userProductDto,
      UserProductDao userProductRepository, ProductFileRepository contentFileProvider,
      StorageDirs contentPathProvider, TourSource tourRepository,
      ChapterImageSource poisDatabaseChapterImageRepository,
      UserProductFileDao userProductFilesRepository) {
    return new TourImageFilesUseCase(userProductDto, userProductRepository, contentFileProvider, contentPathProvider, tourRepository, poisDatabaseChapterImageRepository, userProductFilesRepository);
  }
}
