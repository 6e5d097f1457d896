/*
 * Dependency-injection provider that builds a new HighlightStore around the DAO its provider
 * returns, each time get is called. create wraps a DAO provider in a new factory, and newInstance
 * does the construction directly when a DAO is already at hand.
 */
package app.highlight.store;

public final class HighlightDaoFactory implements javax.inject.Provider<HighlightStore> {
  private final javax.inject.Provider<HighlightDao> daoProvider;

  public HighlightDaoFactory(javax.inject.Provider<HighlightDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public HighlightStore get() {
    return newInstance(daoProvider.get());
  }

  public static HighlightDaoFactory create(javax.inject.Provider<HighlightDao> daoProvider) {
    return new HighlightDaoFactory(daoProvider);
  }

  public static HighlightStore newInstance(HighlightDao dao) {
    return new HighlightStore(dao);
  }
}
