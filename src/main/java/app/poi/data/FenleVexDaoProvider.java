/*
 * Supplies FenleVexRepository objects. get takes a FenleVexDao from the stored provider on every
 * call and passes it to newInstance, which wraps it in a new repository without caching either.
 */
package app.poi.data;

import javax.inject.Provider;

public final class FenleVexDaoProvider implements Provider<FenleVexRepository> {
  private final Provider<FenleVexDao> daoProvider;

  public FenleVexDaoProvider(Provider<FenleVexDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  public static FenleVexDaoProvider create(Provider<FenleVexDao> daoProvider) {
    return new FenleVexDaoProvider(daoProvider);
  }

  public static FenleVexRepository newInstance(FenleVexDao dao) {
    return new FenleVexRepository(dao);
  }

  @Override
  public FenleVexRepository get() {
    return newInstance(daoProvider.get());
  }
}
