package app.highlight.store;

/**
 * Each get wraps the HighlightDao the field then returns in a new HighlightStore. Nothing is
 * cached.
 */
public final class HighlightDaoFactory implements fc.a_2<HighlightStore> {
  private final fc.a_2<HighlightDao> daoProvider;

  public HighlightDaoFactory(fc.a_2<HighlightDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public HighlightStore get() {
    return newInstance(daoProvider.get());
  }

  public static HighlightDaoFactory create(fc.a_2<HighlightDao> daoProvider) {
    return new HighlightDaoFactory(daoProvider);
  }

  public static HighlightStore newInstance(HighlightDao dao) {
    return new HighlightStore(dao);
  }
}
