/*
 * Exposes the internal ArrayIterator through a public factory function.
 */
package app.util

public fun <T> iterator(array: Array<T>): Iterator<T> = ArrayIterator<T>(array)
