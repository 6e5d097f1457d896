package app.favorites2;

/**
 * Every get call constructs a new HikingPoiFavoriteRepository around the dao the provider returns
 * then. Nothing is cached here.
 */
public final class HikingPoiFavoriteServiceFactory implements fc.a_2<HikingPoiFavoriteRepository> {
  private final fc.a_2<HikingPoiFavoriteDao> databaseProvider;

  public HikingPoiFavoriteServiceFactory(fc.a_2<HikingPoiFavoriteDao> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static HikingPoiFavoriteServiceFactory create(
      fc.a_2<HikingPoiFavoriteDao> databaseProvider) {
    return new HikingPoiFavoriteServiceFactory(databaseProvider);
  }

  public static HikingPoiFavoriteRepository newInstance(HikingPoiFavoriteDao database) {
    return new HikingPoiFavoriteRepository(database);
  }

  @Override
  public HikingPoiFavoriteRepository get() {
    return newInstance(databaseProvider.get());
  }
}
