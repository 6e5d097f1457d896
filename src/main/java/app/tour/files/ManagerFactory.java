package app.tour.files;

import app.content.ContentStorage;
import app.content.StorageDirs;
import gpx.GpxExporter;

import com.welrivio.core.application.products.UserProductDto;

/**
 * Builds a new GpxContentSource on every get. Its four dependencies are fetched on each call.
 */
public final class ManagerFactory implements fc.a_2<GpxContentSource> {
  /**
   * Holds ContentStorage despite its name.
   */
  private final fc.a_2<ContentStorage> applicationFileHelperProvider;

  private final fc.a_2<StorageDirs> storageDirsProvider;

  private final fc.a_2<UserProductDto> userProductDtoProvider;

  private final fc.a_2<GpxExporter> gpxExporterProvider;

  public ManagerFactory(fc.a_2<ContentStorage> applicationFileHelperProvider,
      fc.a_2<StorageDirs> storageDirsProvider,
      fc.a_2<UserProductDto> userProductDtoProvider, fc.a_2<GpxExporter> gpxExporterProvider) {
    this.applicationFileHelperProvider = applicationFileHelperProvider;
    this.storageDirsProvider = storageDirsProvider;
    this.userProductDtoProvider = userProductDtoProvider;
    this.gpxExporterProvider = gpxExporterProvider;
  }

  @Override
  public GpxContentSource get() {
    // The argument order matches newInstance and GpxContentSource's constructor.
    return newInstance(applicationFileHelperProvider.get(), storageDirsProvider.get(), userProductDtoProvider.get(), gpxExporterProvider.get());
  }

  public static ManagerFactory create(fc.a_2<ContentStorage> applicationFileHelperProvider,
      fc.a_2<StorageDirs> storageDirsProvider, fc.a_2<UserProductDto> userProductDtoProvider,
      fc.a_2<GpxExporter> gpxExporterProvider) {
    return new ManagerFactory(applicationFileHelperProvider, storageDirsProvider, userProductDtoProvider, gpxExporterProvider);
  }

  public static GpxContentSource newInstance(ContentStorage applicationFileHelper,
      StorageDirs storageDirs, UserProductDto userProductDto, GpxExporter gpxExporter) {
    return new GpxContentSource(applicationFileHelper, storageDirs, userProductDto, gpxExporter);
  }
}
