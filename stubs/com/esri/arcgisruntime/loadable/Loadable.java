// Stand-in for the ArcGIS Runtime (the map renderer is not served here): the loading of maps,
// layers and map packages. Loading reads nothing; it only checks what the subclass checks
// (that a local file is there) and then tells the done-loading listeners, on the main looper.
package com.esri.arcgisruntime.loadable;

import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public abstract class Loadable {
    private final List<Runnable> doneListeners = new ArrayList<>();
    private LoadStatus loadStatus = LoadStatus.NOT_LOADED;
    private Throwable loadError;

    /** The error that keeps this from loading, or null. */
    protected Throwable checkLoad() {
        return null;
    }

    /** A local path that is not an existing file fails to load; URLs are not fetched. */
    protected static Throwable checkFile(String path) {
        if (path == null || path.contains("://") || new File(path).isFile()) {
            return null;
        }
        return new FileNotFoundException("No map file at " + path);
    }

    public void loadAsync() {
        if (loadStatus != LoadStatus.NOT_LOADED && loadStatus != LoadStatus.FAILED_TO_LOAD) {
            return;
        }
        loadStatus = LoadStatus.LOADING;
        new Handler(Looper.getMainLooper()).post(() -> {
            loadError = checkLoad();
            loadStatus = loadError == null ? LoadStatus.LOADED : LoadStatus.FAILED_TO_LOAD;
            List<Runnable> listeners = new ArrayList<>(doneListeners);
            doneListeners.clear();
            for (Runnable listener : listeners) {
                listener.run();
            }
        });
    }

    public void addDoneLoadingListener(Runnable listener) {
        if (loadStatus == LoadStatus.LOADED || loadStatus == LoadStatus.FAILED_TO_LOAD) {
            new Handler(Looper.getMainLooper()).post(listener);
        } else {
            doneListeners.add(listener);
        }
    }

    public LoadStatus getLoadStatus() {
        return loadStatus;
    }

    public Throwable getLoadError() {
        return loadError;
    }
}
