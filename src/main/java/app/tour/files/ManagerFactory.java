/*
 * Dependency-injection provider that builds a GpxContentSource from four dependencies: file
 * storage, storage directories, the user product and a GPX exporter. get resolves every provider
 * afresh on each call and hands the results to newInstance, which calls the constructor directly.
 * create only wraps the providers in a new factory.
 */
package app.tour.files;

import javax.inject.Provider;
import app.content.ContentStorage;
import app.content.StorageDirs;
import gpx.GpxExporter;

import com.welrivio.core.application.products.UserProductDto;

public final class ManagerFactory implements Provider<GpxContentSource> {
  /**
   * Named after newInstance's parameter, but the provider supplies a ContentStorage.
   */
  private final Provider<ContentStorage> applicationFileHelperProvider;

  private final Provider<StorageDirs> storageDirsProvider;

  private final Provider<UserProductDto> userProductDtoProvider;

  private final Provider<GpxExporter> gpxExporterProvider;

  public ManagerFactory(Provider<ContentStorage> applicationFileHelperProvider,
      Provider<StorageDirs> storageDirsProvider,
      Provider<UserProductDto> userProductDtoProvider, Provider<GpxExporter> gpxExporterProvider) {
    this.applicationFileHelperProvider = applicationFileHelperProvider;
    this.storageDirsProvider = storageDirsProvider;
    this.userProductDtoProvider = userProductDtoProvider;
    this.gpxExporterProvider = gpxExporterProvider;
  }

  @Override
  public GpxContentSource get() {
    // Each call resolves all four providers in constructor order and builds a new
    // GpxContentSource, so this factory holds no instance between calls.
    return newInstance(applicationFileHelperProvider.get(), storageDirsProvider.get(), userProductDtoProvider.get(), gpxExporterProvider.get());
  }

  public static ManagerFactory create(Provider<ContentStorage> applicationFileHelperProvider,
      Provider<StorageDirs> storageDirsProvider, Provider<UserProductDto> userProductDtoProvider,
      Provider<GpxExporter> gpxExporterProvider) {
    return new ManagerFactory(applicationFileHelperProvider, storageDirsProvider, userProductDtoProvider, gpxExporterProvider);
  }

  public static GpxContentSource newInstance(ContentStorage applicationFileHelper,
      StorageDirs storageDirs, UserProductDto userProductDto, GpxExporter gpxExporter) {
    return new GpxContentSource(applicationFileHelper, storageDirs, userProductDto, gpxExporter);
  }
}
