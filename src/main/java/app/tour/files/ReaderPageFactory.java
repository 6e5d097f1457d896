package app.tour.files;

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

/**
 * Builds a new ContentDownloader on every get from thirteen dependencies. Each is fetched at call
 * time and nothing is cached.
 */
public final class ReaderPageFactory implements fc.a_2<ContentDownloader> {
  private final fc.a_2<ContentStorage> applicationFileHelperProvider;

  private final fc.a_2<SessionHolder> sessionHolderProvider;

  private final fc.a_2<UserProductDto> userProductDtoProvider;

  private final fc.a_2<SchedulerFacade> schedulerFacadeProvider;

  private final fc.a_2<UserProductFileDao> userProductFileRepoProvider;

  private final fc.a_2<ProductFileRepository> contentFileProviderProvider;

  private final fc.a_2<UserProductDao> userProductRepositoryProvider;

  private final fc.a_2<ContentSource> gpxPostDownloadProcessProvider;

  private final fc.a_2<EbookContentSource> ebookPostProcessProvider;

  private final fc.a_2<DownloadManager> downloadManagerProvider;

  /**
   * Holds a DownloadProgressBus despite its name.
   */
  private final fc.a_2<DownloadProgressBus> downloadStartMessageBusProvider;

  /**
   * Holds a DownloadStartBus despite its name.
   */
  private final fc.a_2<DownloadStartBus> downloadDoneMessageBusProvider;

  /**
   * Holds a DownloadEventBus. Argument position, not field name, decides which bus the downloader
   * receives.
   */
  private final fc.a_2<DownloadEventBus> activeFilesSubjectProvider;

  /**
   * Only stores the fields. No dependency is fetched until this factory's get runs.
   */
  public ReaderPageFactory(fc.a_2<ContentStorage> applicationFileHelperProvider,
      fc.a_2<SessionHolder> sessionHolderProvider,
      fc.a_2<UserProductDto> userProductDtoProvider,
      fc.a_2<SchedulerFacade> schedulerFacadeProvider,
      fc.a_2<UserProductFileDao> userProductFileRepoProvider,
      fc.a_2<ProductFileRepository> contentFileProviderProvider,
      fc.a_2<UserProductDao> userProductRepositoryProvider,
      fc.a_2<ContentSource> gpxPostDownloadProcessProvider,
      fc.a_2<EbookContentSource> ebookPostProcessProvider,
      fc.a_2<DownloadManager> downloadManagerProvider,
      fc.a_2<DownloadProgressBus> downloadStartMessageBusProvider,
      fc.a_2<DownloadStartBus> downloadDoneMessageBusProvider,
      fc.a_2<DownloadEventBus> activeFilesSubjectProvider) {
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
    // The argument order must follow newInstance's parameters. Each type appears once, so a
    // swapped pair fails to compile unless one type is assignable to the other.
    return newInstance(applicationFileHelperProvider.get(), sessionHolderProvider.get(), userProductDtoProvider.get(), schedulerFacadeProvider.get(), userProductFileRepoProvider.get(), contentFileProviderProvider.get(), userProductRepositoryProvider.get(), gpxPostDownloadProcessProvider.get(), ebookPostProcessProvider.get(), downloadManagerProvider.get(), downloadStartMessageBusProvider.get(), downloadDoneMessageBusProvider.get(), activeFilesSubjectProvider.get());
  }

  /**
   * Equivalent to calling the constructor with the same arguments in the same order.
   */
  public static ReaderPageFactory create(fc.a_2<ContentStorage> applicationFileHelperProvider,
      fc.a_2<SessionHolder> sessionHolderProvider,
      fc.a_2<UserProductDto> userProductDtoProvider,
      fc.a_2<SchedulerFacade> schedulerFacadeProvider,
      fc.a_2<UserProductFileDao> userProductFileRepoProvider,
      fc.a_2<ProductFileRepository> contentFileProviderProvider,
      fc.a_2<UserProductDao> userProductRepositoryProvider,
      fc.a_2<ContentSource> gpxPostDownloadProcessProvider,
      fc.a_2<EbookContentSource> ebookPostProcessProvider,
      fc.a_2<DownloadManager> downloadManagerProvider,
      fc.a_2<DownloadProgressBus> downloadStartMessageBusProvider,
      fc.a_2<DownloadStartBus> downloadDoneMessageBusProvider,
      fc.a_2<DownloadEventBus> activeFilesSubjectProvider) {
    return new ReaderPageFactory(applicationFileHelperProvider, sessionHolderProvider, userProductDtoProvider, schedulerFacadeProvider, userProductFileRepoProvider, contentFileProviderProvider, userProductRepositoryProvider, gpxPostDownloadProcessProvider, ebookPostProcessProvider, downloadManagerProvider, downloadStartMessageBusProvider, downloadDoneMessageBusProvider, activeFilesSubjectProvider);
  }

  /**
   * This parameter order is passed straight to ContentDownloader's constructor, so change the two
   * together.
   */
  public static ContentDownloader newInstance(ContentStorage applicationFileHelper,
      SessionHolder sessionHolder, UserProductDto userProductDto, SchedulerFacade schedulerFacade,
      UserProductFileDao userProductFileRepo, ProductFileRepository contentFileProvider,
      UserProductDao userProductRepository, ContentSource gpxPostDownloadProcess,
      EbookContentSource ebookPostProcess, DownloadManager downloadManager,
      DownloadProgressBus downloadStartMessageBus, DownloadStartBus downloadDoneMessageBus,
      DownloadEventBus activeFilesSubject) {
    return new ContentDownloader(applicationFileHelper, sessionHolder, userProductDto, schedulerFacade, userProductFileRepo, contentFileProvider, userProductRepository, gpxPostDownloadProcess, ebookPostProcess, downloadManager, downloadStartMessageBus, downloadDoneMessageBus, activeFilesSubject);
  }
}
