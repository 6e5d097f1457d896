/*
 * Writes dependencies straight into DownloadManager fields, which works only because those fields
 * are reachable from this package. Each setter overwrites one field, and ComponentFactory.get
 * calls all four right after construction.
 */
package app.download;

import app.download.events.DownloadEventBus;
import app.download.events.DownloadEventPublisher;
import app.download.events.DownloadStartBus;

public final class ComponentInjector {
    /**
     * Assigns the done-message bus field; setReportStore below assigns the failed-message bus
     * field.
     */
    public static void setSettingsStore(DownloadManager downloadComponent, DownloadEventBus eventBus) {
        downloadComponent.downloadDoneMessageBus = eventBus;
    }

    public static void setReportStore(DownloadManager downloadComponent, DownloadEventPublisher eventBus) {
        downloadComponent.downloadFailedMessageBus = eventBus;
    }

    public static void setEventSink(DownloadManager downloadComponent, DownloadStartBus eventBus) {
        downloadComponent.downloadStartMessageBus = eventBus;
    }

    public static void setUserStore(DownloadManager downloadComponent, Downloader userStore) {
        downloadComponent.downloader = userStore;
    }
}
