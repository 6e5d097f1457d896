/*
 * A Callable whose call declares no checked exceptions, so callers need no try block.
 */
package app.queues;

import java.util.concurrent.Callable;

public interface ValueCallable<T> extends Callable<T> {
    @Override
    T call();
}
