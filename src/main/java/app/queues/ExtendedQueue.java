/*
 * Combines IndexedQueue with Releasable and declares no members of its own.
 */
package app.queues;

import lifecycle.Releasable;

public interface ExtendedQueue<T> extends IndexedQueue<T>, Releasable {
}
