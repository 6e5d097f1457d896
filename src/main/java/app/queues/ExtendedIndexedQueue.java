/*
 * Combines IndexedQueue with Cancelable and declares no members of its own.
 */
package app.queues;

import app.scheduling2.Cancelable;

public interface ExtendedIndexedQueue<T> extends IndexedQueue<T>, Cancelable {
}
