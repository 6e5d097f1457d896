package app.favorites2;

/**
 * Every get call constructs a new RoomWaypointFavoriteRepository around the dao the provider
 * returns at that moment. Nothing is cached or shared here.
 */
public final class HikingPoiFavoriteRepositoryFactory implements fc.a_2<RoomWaypointFavoriteRepository> {
  private final fc.a_2<WaypointFavoriteDao> databaseProvider;

  public HikingPoiFavoriteRepositoryFactory(fc.a_2<WaypointFavoriteDao> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static HikingPoiFavoriteRepositoryFactory create(
      fc.a_2<WaypointFavoriteDao> databaseProvider) {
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
