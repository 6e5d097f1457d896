/*
 * An ElementReceiver that also reports whether it accepts an element.
 */
package app.queues;

import streams.ElementReceiver;

public interface ElementMatcher<T> extends ElementReceiver<T> {
    boolean accepts(final T element);
}
