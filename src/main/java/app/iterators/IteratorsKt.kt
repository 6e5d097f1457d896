package app.iterators

/**
 * Simple iterator operating on a read only collection
 */
operator fun <T: Any> IndexedCollection<T>.iterator(): Iterator<T> = object : Iterator<T> {
    private var index = 0

    // Returns the element at the current index, then advances past it.
    override fun hasNext() = index < size

    override fun next() = get(index++)
}
