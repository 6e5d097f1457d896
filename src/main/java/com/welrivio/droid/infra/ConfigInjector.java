/*
 * Sets the holder's downloadManager field to the given instance, overwriting any earlier value.
 */
package com.welrivio.droid.infra;

import app.download.DownloadManager;

public final class ConfigInjector {
    public static void injectConfig(DownloadManagerHolder downloadManagerHolder, DownloadManager downloadManager) {
        downloadManagerHolder.downloadManager = downloadManager;
    }
}
