/*
 * Walks an array from index 0 upward, returning one element per next() call.
 */
package app.util

internal class ArrayIterator<T>(private val array: Array<T>): Iterator<T> {
    private var index = 0
    override fun hasNext(): Boolean {
        return index < array.size
    }
    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undoes the increment, so index stays at array.size after a failed next().
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
