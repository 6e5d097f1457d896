/*
 * Dependency-injection provider that builds a ProductFileCheckUseCase from a ContentStorage and a
 * UserProductFileDao. get resolves both providers on each call and hands them to newInstance,
 * which calls the constructor. create only wraps the providers.
 */
package app.tour.files;

import javax.inject.Provider;
import app.content.ContentStorage;
import app.userproduct.UserProductFileDao;

public final class ReaderSessionFactory implements Provider<ProductFileCheckUseCase> {
  private final Provider<ContentStorage> applicationFileHelperProvider;

  private final Provider<UserProductFileDao> userProductFilesRepositoryProvider;

  public ReaderSessionFactory(Provider<ContentStorage> applicationFileHelperProvider,
      Provider<UserProductFileDao> userProductFilesRepositoryProvider) {
    this.applicationFileHelperProvider = applicationFileHelperProvider;
    this.userProductFilesRepositoryProvider = userProductFilesRepositoryProvider;
  }

  @Override
  public ProductFileCheckUseCase get() {
    // A new use case is built on every call from whatever instances the two providers return then,
    // in constructor order: storage first, then the file DAO.
    return newInstance(applicationFileHelperProvider.get(), userProductFilesRepositoryProvider.get());
  }

  public static ReaderSessionFactory create(
      Provider<ContentStorage> applicationFileHelperProvider,
      Provider<UserProductFileDao> userProductFilesRepositoryProvider) {
    return new ReaderSessionFactory(applicationFileHelperProvider, userProductFilesRepositoryProvider);
  }

  public static ProductFileCheckUseCase newInstance(ContentStorage applicationFileHelper,
      UserProductFileDao userProductFilesRepository) {
    return new ProductFileCheckUseCase(applicationFileHelper, userProductFilesRepository);
  }
}
