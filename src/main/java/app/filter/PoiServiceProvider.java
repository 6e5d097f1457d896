package app.filter;

import app.poi.selection.SelectedTourStore;
import app.scheduling.SchedulerFacade;
import app.settings2.AppSettings;

import fc.a_2;

/**
 * Builds a FilterRepository from four injected sources. Field names do not follow their types: the
 * one named repositoryProvider holds AppSettings.
 */
public final class PoiServiceProvider implements a_2 {
  private final a_2<AppSettings> repositoryProvider;

  private final a_2<FilterStorage> localSourceProvider;

  private final a_2<SelectedTourStore> converterProvider;

  private final a_2<SchedulerFacade> apiProvider;

  public PoiServiceProvider(a_2<AppSettings> repositoryProvider,
      a_2<FilterStorage> localSourceProvider, a_2<SelectedTourStore> converterProvider,
      a_2<SchedulerFacade> apiProvider) {
    this.repositoryProvider = repositoryProvider;
    this.localSourceProvider = localSourceProvider;
    this.converterProvider = converterProvider;
    this.apiProvider = apiProvider;
  }

  public static PoiServiceProvider create(a_2<AppSettings> repositoryProvider,
      a_2<FilterStorage> localSourceProvider, a_2<SelectedTourStore> converterProvider,
      a_2<SchedulerFacade> apiProvider) {
    return new PoiServiceProvider(repositoryProvider, localSourceProvider, converterProvider, apiProvider);
  }

  /**
   * Arguments are positional and must follow the FilterRepository constructor order: settings,
   * storage, tour store, scheduler.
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
