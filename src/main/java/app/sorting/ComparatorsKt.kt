/*
 * Builds comparators that order values by a chain of key selectors, using each next key only to
 * break ties, plus shared natural-order comparators.
 */
package app.sorting

fun <T> comparingBySelectors(vararg selectors: (T) -> Comparable<*>?): Comparator<T> {
    // An empty selector list throws IllegalArgumentException.
    require(selectors.isNotEmpty())

    return object : Comparator<T> {
        override fun compare(a: T, b: T): Int = compareBySelectors(a, b, selectors)
    }
}

fun <T> compareBySelectors(a: T, b: T, selectors: Array<out (T) -> Comparable<*>?>): Int = compareByKeys(a, b, selectors)

fun <T : Comparable<T>> naturalOrderComparator() : Comparator<T>
= NaturalOrderComparator as Comparator<T>

/**
 * Nulls sort first, and the same reference, including two nulls, counts as equal.
 */
fun <T : Comparable<*>> compareNullable(a: T?, b: T?): Int {
    if (a === b) return 0
    if (a == null) return -1
    if (b == null) return 1
    @Suppress("UNCHECKED_CAST")
    return (a as Comparable<Any>).compareTo(b)
}

/**
 * Example: with keys (name, age), ("Ann", 30) against ("Ann", 25) ties on name, then age gives a
 * positive result, so the first value sorts after the second.
 */
private fun <T> compareByKeys(a: T, b: T, selectors: Array<out (T) -> Comparable<*>?>): Int {
    for (selector in selectors) {
        val result = compareNullable(selector.invoke(a), selector.invoke(b))

        if (result != 0) {
            return result
        }
    }

    return 0
}
