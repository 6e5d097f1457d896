package app.poi.data;

import fc.a_2;

public final class FenleVexDaoProvider implements a_2 {
  private final a_2<FenleVexDao> daoProvider;

  public FenleVexDaoProvider(a_2<FenleVexDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  public static FenleVexDaoProvider create(a_2<FenleVexDao> daoProvider) {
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
