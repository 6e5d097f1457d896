package app.favorites2;

/**
 * Every get call constructs a new TourFavoriteRepository from the dao the provider returns then.
 * Nothing is cached.
 */
public final class TourFavoriteServiceFactory implements fc.a_2<TourFavoriteRepository> {
  private final fc.a_2<TourFavoriteDao> databaseProvider;

  public TourFavoriteServiceFactory(fc.a_2<TourFavoriteDao> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static TourFavoriteServiceFactory create(fc.a_2<TourFavoriteDao> databaseProvider) {
    return new TourFavoriteServiceFactory(databaseProvider);
  }

  public static TourFavoriteRepository newInstance(TourFavoriteDao database) {
    return new TourFavoriteRepository(database);
  }

  @Override
  public TourFavoriteRepository get() {
    return newInstance(databaseProvider.get());
  }
}
