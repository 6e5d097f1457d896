/*
 * Supplies a RoomWaypointFavoriteRepository built on a WaypointFavoriteDao for dependency
 * injection. get pulls a DAO from the held provider and wraps it in a new repository on each call,
 * so this class keeps no single shared instance.
 */
package app.favorites2;

import javax.inject.Provider;

public final class HikingPoiFavoriteRepositoryFactory implements Provider<RoomWaypointFavoriteRepository> {
  private final Provider<WaypointFavoriteDao> databaseProvider;

  public HikingPoiFavoriteRepositoryFactory(Provider<WaypointFavoriteDao> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static HikingPoiFavoriteRepositoryFactory create(
      Provider<WaypointFavoriteDao> databaseProvider) {
    return new HikingPoiFavoriteRepositoryFactory(databaseProvider);
  }

  public static RoomWaypointFavoriteRepository newInstance(WaypointFavoriteDao database) {
    return new RoomWaypointFavoriteRepository(database);
  }

  @Override
  public RoomWaypointFavoriteRepository get() {
    return newInstance(databaseProvider.get());
  }
}
