package app.util

import java.util.Arrays

/**
 * Shared by every empty result; it has zero length, so nothing can be stored in it.
 */
private val EMPTY_ARRAY: Array<Any?> = arrayOfNulls<Any?>(0)

/**
 * The result length follows what the iterator actually returns, not just the reported size, so it
 * still holds if the collection changes size meanwhile.
 */
fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) return EMPTY_ARRAY
    val iterator = collection.iterator()
    // Reuse the array if the iterator has not returned any elements
    if (!iterator.hasNext()) return EMPTY_ARRAY
    var result = arrayOfNulls<Any?>(size)
    var i = 0
    while (true) {
        result[i++] = iterator.next()
        if (i >= result.size) {
            // Check for size change
            if (!iterator.hasNext()) return result
            // Grow by half; on overflow fall back to the largest allowed size
            var newSize = (i * 3 + 1) ushr 1
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = Arrays.copyOf(result, newSize)
        } else if (!iterator.hasNext()) {
            // Trim to the number of elements actually returned.
            return Arrays.copyOf(result, i)
        }
    }
}

/**
 * A non-null array is required. It is filled in place when it is large enough; otherwise a new
 * array of the same component type is made.
 */
fun toArray(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    if (array == null) throw NullPointerException()
    val size = collection.size
    if (size == 0) {
        // A null after the last element marks the end, as in Collection.toArray(T[]).
        if (!array.isEmpty()) array[0] = null
        return array
    }
    val iterator = collection.iterator()
    // Reuse the array if the iterator has not returned any elements
    if (!iterator.hasNext()) {
        if (!array.isEmpty()) array[0] = null
        return array
    }
    var destination = if (size <= array.size) {
        array
    } else {
        // Reflection keeps the runtime component type, so a String[] argument yields a String[].
        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    }
    var i = 0
    while (true) {
        destination[i++] = iterator.next()
        if (i >= destination.size) {
            // Check for size change
            if (!iterator.hasNext()) return destination
            // Grow by half; on overflow fall back to the largest allowed size
            var newSize = (i * 3 + 1) ushr 1
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            destination = Arrays.copyOf(destination, newSize)
        } else if (!iterator.hasNext()) {
            if (destination === array) {
                array[i] = null
                return array
            }
            return Arrays.copyOf(destination, i)
        }
    }
}
