/*
 * Thread helpers for font loading. They cover a pool that grows to one named background thread and
 * drops it when idle, running a Callable there and posting its result through a Handler, and a
 * blocking call with a timeout. Work sent to one pool runs one task at a time, in submission
 * order. Failures reach the posted path as a null result and the blocking path as unchecked
 * rethrows.
 */
package font.loader;

import android.os.Handler;

import callback.TypefaceCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class TypefaceExecutors {
    static ThreadPoolExecutor createThreadPool(String threadName, int priority, int keepAliveTime) {
        final NamedThreadFactory namedThreadFactory = new NamedThreadFactory(threadName, priority);
        // Core size 0 with an unbounded queue means tasks queue instead of adding threads, so at
        // most one worker exists. allowCoreThreadTimeOut requires keepAliveTime above 0 and throws
        // IllegalArgumentException otherwise.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, (long) keepAliveTime, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), namedThreadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return threadPoolExecutor;
    }

    static <T> void executeWithCallback(Executor executor, Callable<T> callable, TypefaceCallback<T> reply) {
        // The handler is fetched on the calling thread before the task is queued, and the result
        // is later posted through it.
        Handler handler = HandlerSource.getHandler();
        executor.execute(new CallbackRunnable<>(handler, callable, reply));
    }

    static <T> T callWithTimeout(ExecutorService executorService, Callable<T> callable, int timeoutMillis) {
        try {
            Future submit = executorService.submit(callable);
            // A value within timeoutMillis is returned. An exception from the callable comes back
            // wrapped in RuntimeException. An interrupt of the waiting thread and an elapsed
            // timeout both surface as InterruptedException, and the task is not cancelled on
            // timeout.
            try {
                return (T) submit.get(timeoutMillis, TimeUnit.MILLISECONDS);
            } catch (ExecutionException e) {
                throw new RuntimeException(e);
            } catch (InterruptedException e) {
                throw e;
            } catch (TimeoutException e) {
                throw new InterruptedException("timeout");
            }
        } catch (Throwable thrown) {
            // Every path above ends here, including the checked InterruptedException, which
            // escapes undeclared, so callers catch it by type.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static class NamedThreadFactory implements ThreadFactory {

        private String prefix;

        private int priority;

        NamedThreadFactory(String prefix, int priority) {
            this.prefix = prefix;
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            return new PriorityThread(runnable, this.prefix, this.priority);
        }

        private static class PriorityThread extends Thread {
            private final int priority;

            PriorityThread(Runnable runnable, String name, int priority) {
                super(runnable, name);
                this.priority = priority;
            }

            @Override
            public void run() {
                // The one-argument setThreadPriority affects the calling thread, so it must run
                // here, on the new thread itself, and not in the constructor.
                android.os.Process.setThreadPriority(this.priority);
                super.run();
            }
        }
    }

    private static class CallbackRunnable<T> implements Runnable {
        private Callable<T> callable;
        private TypefaceCallback<T> callback;
        private Handler handler;

        CallbackRunnable(Handler handler, Callable<T> callable, TypefaceCallback<T> reply) {
            this.callable = callable;
            this.callback = reply;
            this.handler = handler;
        }

        @Override
        public void run() {
            T t;
            try {
                // An Exception from the callable becomes a null result so the callback is still
                // posted; Errors are not caught.
                t = this.callable.call();
            } catch (Exception e) {
                t = null;
            }
            final T obj = t;
            final TypefaceCallback<T> reply = this.callback;
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    reply.accept(obj);
                }
            });
        }
    }
}
