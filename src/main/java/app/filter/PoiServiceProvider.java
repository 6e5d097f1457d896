/*
 * Builds FilterRepository objects for injection. The constructor or create stores four providers.
 * get pulls one AppSettings, FilterStorage, SelectedTourStore and SchedulerFacade from them and
 * hands them to newInstance. newInstance passes them to the FilterRepository constructor in that
 * same order.
 */
package app.filter;

import app.poi.selection.SelectedTourStore;
import app.scheduling.SchedulerFacade;
import app.settings2.AppSettings;

import javax.inject.Provider;

public final class PoiServiceProvider implements Provider {
  private final Provider<AppSettings> repositoryProvider;

  private final Provider<FilterStorage> localSourceProvider;

  private final Provider<SelectedTourStore> converterProvider;

  private final Provider<SchedulerFacade> apiProvider;

  public PoiServiceProvider(Provider<AppSettings> repositoryProvider,
      Provider<FilterStorage> localSourceProvider, Provider<SelectedTourStore> converterProvider,
      Provider<SchedulerFacade> apiProvider) {
    this.repositoryProvider = repositoryProvider;
    this.localSourceProvider = localSourceProvider;
    this.converterProvider = converterProvider;
    this.apiProvider = apiProvider;
  }

  public static PoiServiceProvider create(Provider<AppSettings> repositoryProvider,
      Provider<FilterStorage> localSourceProvider, Provider<SelectedTourStore> converterProvider,
      Provider<SchedulerFacade> apiProvider) {
    return new PoiServiceProvider(repositoryProvider, localSourceProvider, converterProvider, apiProvider);
  }

  /**
   * Usable without any providers when the four dependencies are already at hand; the argument
   * order must match the FilterRepository constructor.
   */
  public static FilterRepository newInstance(AppSettings repository, FilterStorage localSource,
      SelectedTourStore converter, SchedulerFacade api) {
    return new FilterRepository(repository, localSource, converter, api);
  }

  @Override
  public FilterRepository get() {
    return newInstance(repositoryProvider.get(), localSourceProvider.get(), converterProvider.get(), apiProvider.get());
  }
}
