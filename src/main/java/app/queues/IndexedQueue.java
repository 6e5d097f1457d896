/*
 * A BasicQueue that adds findIndex, which maps an int query to an int.
 */
package app.queues;

public interface IndexedQueue<T> extends BasicQueue<T> {
    int findIndex(final int query);
}
