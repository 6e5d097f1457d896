/*
 * Provides a TourFavoriteRepository for injection. get takes a TourFavoriteDao from the stored
 * provider and passes it to newInstance, which creates a new RoomTourFavoriteRepository on each
 * call; create is only a static way to call the constructor.
 */
package app.favorites2;

import app.favorites.TourFavoriteRepository;
import javax.inject.Provider;

public final class TourFavoriteServiceFactory implements Provider<TourFavoriteRepository> {
  private final Provider<TourFavoriteDao> databaseProvider;

  public TourFavoriteServiceFactory(Provider<TourFavoriteDao> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static TourFavoriteServiceFactory create(Provider<TourFavoriteDao> databaseProvider) {
    return new TourFavoriteServiceFactory(databaseProvider);
  }

  public static TourFavoriteRepository newInstance(TourFavoriteDao database) {
    return new RoomTourFavoriteRepository(database);
  }

  @Override
  public TourFavoriteRepository get() {
    return newInstance(databaseProvider.get());
  }
}
