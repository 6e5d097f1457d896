package app.favorites2;

import app.favorites.PoiFavoriteRepository;
import javax.inject.Provider;

/**
 * Every get call constructs a new PoiFavoriteRepository from the dao the provider returns then.
 * Nothing is cached.
 */
public final class PoiFavoriteServiceFactory implements Provider<PoiFavoriteRepository> {
  private final Provider<PoiFavoriteDao> databaseProvider;

  public PoiFavoriteServiceFactory(Provider<PoiFavoriteDao> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static PoiFavoriteServiceFactory create(Provider<PoiFavoriteDao> databaseProvider) {
    return new PoiFavoriteServiceFactory(databaseProvider);
  }

  public static PoiFavoriteRepository newInstance(PoiFavoriteDao database) {
    return new RoomPoiFavoriteRepository(database);
  }

  @Override
  public PoiFavoriteRepository get() {
    return newInstance(databaseProvider.get());
  }
}
