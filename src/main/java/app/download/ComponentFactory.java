/*
 * Builds a DownloadManager in two phases: it is constructed with a SchedulerFacade, then four more
 * dependencies are written into it through ComponentInjector. Every get() call resolves all five
 * held providers again, so whether parts are shared between managers depends on how those
 * providers are scoped. Construction has to come before the setters, which need an existing
 * instance.
 */
package app.download;

import app.download.events.DownloadEventBus;
import app.download.events.DownloadEventPublisher;
import app.download.events.DownloadStartBus;
import app.scheduling.SchedulerFacade;

import javax.inject.Provider;

public final class ComponentFactory implements Provider {
    /**
     * Supplies the SchedulerFacade given to the DownloadManager constructor; the other four
     * providers feed only the setter calls in get().
     */
    private final Provider<SchedulerFacade> analyticsClient;
    private final Provider<DownloadStartBus> eventSink;
    private final Provider<DownloadEventBus> settingsStore;
    private final Provider<DownloadEventPublisher> reportStore;
    private final Provider<Downloader> userStore;

    public ComponentFactory(Provider<SchedulerFacade> analyticsClient, Provider<DownloadStartBus> eventSink, Provider<DownloadEventBus> settingsStore, Provider<DownloadEventPublisher> reportStore, Provider<Downloader> userStore) {
        this.analyticsClient = analyticsClient;
        this.eventSink = eventSink;
        this.settingsStore = settingsStore;
        this.reportStore = reportStore;
        this.userStore = userStore;
    }

    public static ComponentFactory create(Provider<SchedulerFacade> analyticsClient, Provider<DownloadStartBus> eventSink, Provider<DownloadEventBus> settingsStore, Provider<DownloadEventPublisher> reportStore, Provider<Downloader> userStore) {
        return new ComponentFactory(analyticsClient, eventSink, settingsStore, reportStore, userStore);
    }

    /**
     * The returned manager has only its scheduler set; its bus and downloader fields stay unset
     * until the ComponentInjector setters run on it.
     */
    public static DownloadManager createComponent(SchedulerFacade analyticsClient) {
        return new DownloadManager(analyticsClient);
    }

    @Override
    public DownloadManager get() {
        // The four setters that follow are independent of each other, so their order does not
        // matter as long as they all run before the manager is returned.
        DownloadManager downloadComponent = createComponent(analyticsClient.get());
        ComponentInjector.setEventSink(downloadComponent, eventSink.get());
        ComponentInjector.setSettingsStore(downloadComponent, settingsStore.get());
        ComponentInjector.setReportStore(downloadComponent, reportStore.get());
        ComponentInjector.setUserStore(downloadComponent, userStore.get());
        return downloadComponent;
    }
}
