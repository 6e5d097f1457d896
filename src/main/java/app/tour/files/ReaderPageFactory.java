/*
 * Dependency-injection provider that assembles a ContentDownloader from thirteen dependencies.
 * They cover file storage, session, the user product, scheduling, product-file data, two content
 * sources, a download manager and three event buses. get resolves every provider at call time and
 * passes the results to newInstance, which calls the ContentDownloader constructor in the same
 * order. create only wraps the providers in a new factory, so nothing is resolved until get runs.
 * The factory keeps no state beyond the providers themselves.
 */
package app.tour.files;

import javax.inject.Provider;
import app.content.ContentStorage;
import app.download.DownloadManager;
import app.download.events.DownloadEventBus;
import app.download.events.DownloadProgressBus;
import app.download.events.DownloadStartBus;
import app.productfiles.ProductFileRepository;
import app.scheduling.SchedulerFacade;
import app.session.SessionHolder;
import app.userproduct.UserProductDao;
import app.userproduct.UserProductFileDao;

import com.welrivio.core.application.products.UserProductDto;

public final class ReaderPageFactory implements Provider<ContentDownloader> {
  private final Provider<ContentStorage> applicationFileHelperProvider;

  private final Provider<SessionHolder> sessionHolderProvider;

  private final Provider<UserProductDto> userProductDtoProvider;

  private final Provider<SchedulerFacade> schedulerFacadeProvider;

  private final Provider<UserProductFileDao> userProductFileRepoProvider;

  private final Provider<ProductFileRepository> contentFileProviderProvider;

  private final Provider<UserProductDao> userProductRepositoryProvider;

  /**
   * Despite its name, this field provides a plain ContentSource; the ebook source comes from the
   * next field.
   */
  private final Provider<ContentSource> gpxPostDownloadProcessProvider;

  private final Provider<EbookContentSource> ebookPostProcessProvider;

  private final Provider<DownloadManager> downloadManagerProvider;

  /**
   * Named downloadStartMessageBusProvider, but the type it supplies is DownloadProgressBus.
   */
  private final Provider<DownloadProgressBus> downloadStartMessageBusProvider;

  /**
   * Named downloadDoneMessageBusProvider, but the type it supplies is DownloadStartBus.
   */
  private final Provider<DownloadStartBus> downloadDoneMessageBusProvider;

  /**
   * Supplies the DownloadEventBus, the last constructor argument.
   */
  private final Provider<DownloadEventBus> activeFilesSubjectProvider;

  public ReaderPageFactory(Provider<ContentStorage> applicationFileHelperProvider,
      Provider<SessionHolder> sessionHolderProvider,
      Provider<UserProductDto> userProductDtoProvider,
      Provider<SchedulerFacade> schedulerFacadeProvider,
      Provider<UserProductFileDao> userProductFileRepoProvider,
      Provider<ProductFileRepository> contentFileProviderProvider,
      Provider<UserProductDao> userProductRepositoryProvider,
      Provider<ContentSource> gpxPostDownloadProcessProvider,
      Provider<EbookContentSource> ebookPostProcessProvider,
      Provider<DownloadManager> downloadManagerProvider,
      Provider<DownloadProgressBus> downloadStartMessageBusProvider,
      Provider<DownloadStartBus> downloadDoneMessageBusProvider,
      Provider<DownloadEventBus> activeFilesSubjectProvider) {
    // The constructor only stores the thirteen providers; none is called here.
    this.applicationFileHelperProvider = applicationFileHelperProvider;
    this.sessionHolderProvider = sessionHolderProvider;
    this.userProductDtoProvider = userProductDtoProvider;
    this.schedulerFacadeProvider = schedulerFacadeProvider;
    this.userProductFileRepoProvider = userProductFileRepoProvider;
    this.contentFileProviderProvider = contentFileProviderProvider;
    this.userProductRepositoryProvider = userProductRepositoryProvider;
    this.gpxPostDownloadProcessProvider = gpxPostDownloadProcessProvider;
    this.ebookPostProcessProvider = ebookPostProcessProvider;
    this.downloadManagerProvider = downloadManagerProvider;
    this.downloadStartMessageBusProvider = downloadStartMessageBusProvider;
    this.downloadDoneMessageBusProvider = downloadDoneMessageBusProvider;
    this.activeFilesSubjectProvider = activeFilesSubjectProvider;
  }

  @Override
  public ContentDownloader get() {
    // All thirteen providers are resolved on each call, left to right in newInstance's parameter
    // order. Position in this list is what ties each provider to its parameter, so the three bus
    // providers must keep their order.
    return newInstance(applicationFileHelperProvider.get(), sessionHolderProvider.get(), userProductDtoProvider.get(), schedulerFacadeProvider.get(), userProductFileRepoProvider.get(), contentFileProviderProvider.get(), userProductRepositoryProvider.get(), gpxPostDownloadProcessProvider.get(), ebookPostProcessProvider.get(), downloadManagerProvider.get(), downloadStartMessageBusProvider.get(), downloadDoneMessageBusProvider.get(), activeFilesSubjectProvider.get());
  }

  public static ReaderPageFactory create(Provider<ContentStorage> applicationFileHelperProvider,
      Provider<SessionHolder> sessionHolderProvider,
      Provider<UserProductDto> userProductDtoProvider,
      Provider<SchedulerFacade> schedulerFacadeProvider,
      Provider<UserProductFileDao> userProductFileRepoProvider,
      Provider<ProductFileRepository> contentFileProviderProvider,
      Provider<UserProductDao> userProductRepositoryProvider,
      Provider<ContentSource> gpxPostDownloadProcessProvider,
      Provider<EbookContentSource> ebookPostProcessProvider,
      Provider<DownloadManager> downloadManagerProvider,
      Provider<DownloadProgressBus> downloadStartMessageBusProvider,
      Provider<DownloadStartBus> downloadDoneMessageBusProvider,
      Provider<DownloadEventBus> activeFilesSubjectProvider) {
    // Same parameters in the same order as the constructor; create adds nothing beyond
    // construction.
    return new ReaderPageFactory(applicationFileHelperProvider, sessionHolderProvider, userProductDtoProvider, schedulerFacadeProvider, userProductFileRepoProvider, contentFileProviderProvider, userProductRepositoryProvider, gpxPostDownloadProcessProvider, ebookPostProcessProvider, downloadManagerProvider, downloadStartMessageBusProvider, downloadDoneMessageBusProvider, activeFilesSubjectProvider);
  }

  public static ContentDownloader newInstance(ContentStorage applicationFileHelper,
      SessionHolder sessionHolder, UserProductDto userProductDto, SchedulerFacade schedulerFacade,
      UserProductFileDao userProductFileRepo, ProductFileRepository contentFileProvider,
      UserProductDao userProductRepository, ContentSource gpxPostDownloadProcess,
      EbookContentSource ebookPostProcess, DownloadManager downloadManager,
      DownloadProgressBus downloadStartMessageBus, DownloadStartBus downloadDoneMessageBus,
      DownloadEventBus activeFilesSubject) {
    // Arguments are forwarded unchanged and in the order received to the ContentDownloader
    // constructor.
    return new ContentDownloader(applicationFileHelper, sessionHolder, userProductDto, schedulerFacade, userProductFileRepo, contentFileProvider, userProductRepository, gpxPostDownloadProcess, ebookPostProcess, downloadManager, downloadStartMessageBus, downloadDoneMessageBus, activeFilesSubject);
  }
}
