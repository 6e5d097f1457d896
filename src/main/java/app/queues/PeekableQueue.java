/*
 * A BasicQueue that redeclares peek with an unchanged signature and adds nothing.
 */
package app.queues;

public interface PeekableQueue<T> extends BasicQueue<T> {
    @Override
    T peek();
}
