/*
 * Loads Typefaces for a font query and weight, caching successes under a key built from the query
 * identifier and the weight. loadTypefaceSync does the work on the calling thread: cache check,
 * font lookup, status check and typeface creation. loadTypefaceAsync runs that on an executor and
 * merges concurrent requests for one key into a single load whose result fans out to every waiting
 * callback. loadTypefaceWithTimeout blocks on the shared executor instead. pendingRequests is read
 * and changed only while holding loadLock.
 */
package font.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Process;

import callback.TypefaceCallback;
import collection.BoundedCache;
import collection.CompactArrayMap;
import typeface.TypefaceFactory;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

class TypefaceLoader {
    /**
     * Sized 16; only successful loads are put here.
     */
    final static BoundedCache<String, Typeface> typefaceCache = new BoundedCache<>(16);
    final static Object loadLock = new Object();
    final static CompactArrayMap<String, ArrayList<TypefaceCallback<TypefaceResult>>> pendingRequests = new CompactArrayMap<>();
    /**
     * One background worker that exits after 10000 ms idle, shared by timed loads and by async
     * loads given no executor.
     */
    private static final ExecutorService fontExecutor = TypefaceExecutors.createThreadPool("fonts-androidx", Process.THREAD_PRIORITY_BACKGROUND, 10000);

    private static String createCacheKey(FontQuery request, int weight) {
        // Example: identifier X and weight 700 give the key X-700.
        return request.getIdentifier() + "-" + weight;
    }

    @SuppressLint("WrongConstant")
    private static int resultCodeFrom(FontLookup.Result result) {
        // Status 1 gives -2, and any status other than 0 or 1 gives -3. Status 0 with no fonts
        // gives 1. Otherwise the first font with a non-zero code decides, negatives becoming -3
        // and positives passed through, and all zeros give 0. Font codes 0, 2 give 2; codes 0, -1
        // give -3.
        int resultCode = -3;
        if (result.getStatusCode() == 0) {
            FontLookup.FontFile[] fonts = result.getFonts();
            resultCode = 1;
            if (fonts != null && fonts.length != 0) {
                resultCode = 0;
                for (FontLookup.FontFile font : fonts) {
                    int code = font.getResultCode();
                    if (code != 0) {
                        return code < 0 ? -3 : code;
                    }
                }
            }
        } else {
            if (result.getStatusCode() == 1) {
                return -2;
            }
            return -3;
        }
        return resultCode;
    }

    /**
     * cacheKey must equal createCacheKey(requestedFont, weight), or this lookup and the later put
     * use a different entry from the async and timed paths.
     */
    static TypefaceResult loadTypefaceSync(String cacheKey, Context context, FontQuery requestedFont, int weight) {
        Typeface typefaceFromCache = typefaceCache.get(cacheKey);
        if (typefaceFromCache != null) {
            return new TypefaceResult(typefaceFromCache);
        }
        FontLookup.Result result;
        try {
            result = FontProviderClient.fetchFonts(context, requestedFont, null);
        } catch (PackageManager.NameNotFoundException e) {
            return new TypefaceResult(-1);
        }
        int resultCodeFrom = resultCodeFrom(result);
        if (resultCodeFrom != 0) {
            return new TypefaceResult(resultCodeFrom);
        }
        Typeface typeface = TypefaceFactory.createFromFonts(context, null, result.getFonts(), weight);
        if (typeface != null) {
            typefaceCache.put(cacheKey, typeface);
            return new TypefaceResult(typeface);
        }
        // Fonts were found but could not be combined; nothing is cached, so the next request tries
        // again.
        return new TypefaceResult(-3);
    }

    static Typeface loadTypefaceAsync(final Context context, final FontQuery requestedFont, int weight, Executor executor, final FontResultCallback callback) {
        final String key = createCacheKey(requestedFont, weight);
        Typeface typeface = typefaceCache.get(key);
        // A cache hit is delivered synchronously on the calling thread and returned; every other
        // path returns null and delivers later.
        if (typeface != null) {
            callback.deliver(new TypefaceResult(typeface));
            return typeface;
        }
        final TypefaceCallback<TypefaceResult> reply = new TypefaceCallback<TypefaceResult>() {
            @Override
            public void accept(TypefaceResult result) {
                if (result == null) {
                    callback.deliver(new TypefaceResult(-3));
                } else {
                    callback.deliver(result);
                }
            }
        };
        synchronized (loadLock) {
            CompactArrayMap<String, ArrayList<TypefaceCallback<TypefaceResult>>> pending = pendingRequests;
            ArrayList<TypefaceCallback<TypefaceResult>> arrayList = pending.get(key);
            // A load for this key is already running, so this callback joins its list and no
            // second task starts.
            if (arrayList != null) {
                arrayList.add(reply);
                return null;
            }
            ArrayList<TypefaceCallback<TypefaceResult>> arrayList2 = new ArrayList<>();
            arrayList2.add(reply);
            pending.put(key, arrayList2);
        }
        Callable<TypefaceResult> callable = new Callable<TypefaceResult>() {
            @Override
            public TypefaceResult call() {
                try {
                    return loadTypefaceSync(key, context, requestedFont, weight);
                } catch (Throwable th) {
                    return new TypefaceResult(-3);
                }
            }
        };
        if (executor == null) {
            executor = fontExecutor;
        }
        TypefaceExecutors.executeWithCallback(executor, callable, new TypefaceCallback<TypefaceResult>() {
            @Override
            public void accept(TypefaceResult result) {
                ArrayList arrayList;
                // Runs on the handler's thread. The list is removed under the lock and delivered
                // outside it, in registration order, so a callback asking for the same key starts
                // a new entry instead of joining this finished one.
                synchronized (TypefaceLoader.loadLock) {
                    CompactArrayMap<String, ArrayList<TypefaceCallback<TypefaceResult>>> pending = pendingRequests;
                    arrayList = pending.get(key);
                    if (arrayList == null) {
                        return;
                    }
                    pending.remove(key);
                }
                for (int i = 0; i < arrayList.size(); i++) {
                    ((TypefaceCallback) arrayList.get(i)).accept(result);
                }
            }
        });
        return null;
    }

    static Typeface loadTypefaceWithTimeout(final Context context, final FontQuery requestedFont, final FontResultCallback callback, final int weight, int timeoutMillis) {
        final String key = createCacheKey(requestedFont, weight);
        Typeface typeface = typefaceCache.get(key);
        if (typeface != null) {
            callback.deliver(new TypefaceResult(typeface));
            return typeface;
        } else if (timeoutMillis == -1) {
            TypefaceResult loadTypefaceSync = loadTypefaceSync(key, context, requestedFont, weight);
            callback.deliver(loadTypefaceSync);
            return loadTypefaceSync.typeface;
        } else {
            Callable<TypefaceResult> loadTask = new Callable<TypefaceResult>() {
                @Override
                public TypefaceResult call() {
                    return TypefaceLoader.loadTypefaceSync(key, context, requestedFont, weight);
                }
            };
            try {
                // callWithTimeout rethrows InterruptedException undeclared; this lets it be caught here
                if (false) {
                    throw (InterruptedException) null;
                }
                // The task queues on fontExecutor behind any pending async loads, and that wait
                // counts toward timeoutMillis. After a timeout the task keeps running, and a late
                // success still lands in the cache.
                TypefaceResult loaded = TypefaceExecutors.callWithTimeout(fontExecutor, loadTask, timeoutMillis);
                callback.deliver(loaded);
                return loaded.typeface;
            } catch (InterruptedException e) {
                callback.deliver(new TypefaceResult(-3));
                return null;
            }
        }
    }

    /**
     * Holds either a typeface with code 0 or a null typeface with the given code; isSuccess checks
     * only the code.
     */
    static final class TypefaceResult {
        final Typeface typeface;
        final int resultCode;

        @SuppressLint("WrongConstant")
        TypefaceResult(Typeface typeface) {
            this.typeface = typeface;
            this.resultCode = 0;
        }

        @SuppressLint("WrongConstant")
        boolean isSuccess() {
            return this.resultCode == 0;
        }

        TypefaceResult(int resultCode) {
            this.typeface = null;
            this.resultCode = resultCode;
        }
    }
}
