/*
 * Minimal queue contract: emptiness test, peek, clear and membership check.
 */
package app.queues;

public interface BasicQueue<T> {
    boolean isEmpty();
    T peek();
    void clear();
    boolean contains(final T item);
}
