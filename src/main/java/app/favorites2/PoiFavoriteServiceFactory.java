package app.favorites2;

/**
 * Every get call constructs a new PoiFavoriteRepository from the dao the provider returns then.
 * Nothing is cached.
 */
public final class PoiFavoriteServiceFactory implements fc.a_2<PoiFavoriteRepository> {
  private final fc.a_2<PoiFavoriteDao> databaseProvider;

  public PoiFavoriteServiceFactory(fc.a_2<PoiFavoriteDao> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static PoiFavoriteServiceFactory create(fc.a_2<PoiFavoriteDao> databaseProvider) {
    return new PoiFavoriteServiceFactory(databaseProvider);
  }

  public static PoiFavoriteRepository newInstance(PoiFavoriteDao database) {
    return new PoiFavoriteRepository(database);
  }

  @Override
  public PoiFavoriteRepository get() {
    return newInstance(databaseProvider.get());
  }
}
