// Stand-in for the ArcGIS Runtime (the map renderer is not served here): a future that tells
// when it is done. The stand-in's work is done at once, so its futures are already done and
// their listeners run on the main looper.
package com.esri.arcgisruntime.concurrent;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public interface ListenableFuture<V> extends Future<V> {

    void addDoneListener(Runnable listener);

    static <V> ListenableFuture<V> done(V value) {
        return new ListenableFuture<V>() {
            @Override
            public void addDoneListener(Runnable listener) {
                new Handler(Looper.getMainLooper()).post(listener);
            }

            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return false;
            }

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public boolean isDone() {
                return true;
            }

            @Override
            public V get() {
                return value;
            }

            @Override
            public V get(long timeout, TimeUnit unit) {
                return value;
            }
        };
    }
}
