/*
 * Lets an injector obtain a HikingPoiFavoriteRepository. get asks the held provider for a
 * HikingPoiFavoriteDao and hands it to newInstance, which builds a new
 * RoomHikingPoiFavoriteRepository every time; the constructor and create only store the provider.
 */
package app.favorites2;

import app.favorites.HikingPoiFavoriteRepository;
import javax.inject.Provider;

public final class HikingPoiFavoriteServiceFactory implements Provider<HikingPoiFavoriteRepository> {
  private final Provider<HikingPoiFavoriteDao> databaseProvider;

  public HikingPoiFavoriteServiceFactory(Provider<HikingPoiFavoriteDao> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static HikingPoiFavoriteServiceFactory create(
      Provider<HikingPoiFavoriteDao> databaseProvider) {
    return new HikingPoiFavoriteServiceFactory(databaseProvider);
  }

  public static HikingPoiFavoriteRepository newInstance(HikingPoiFavoriteDao database) {
    return new RoomHikingPoiFavoriteRepository(database);
  }

  @Override
  public HikingPoiFavoriteRepository get() {
    return newInstance(databaseProvider.get());
  }
}
