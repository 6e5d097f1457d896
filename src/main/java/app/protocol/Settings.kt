/*
 * Stores up to ten integer settings by id and tracks which ids hold a value in a bitmask, so unset
 * slots can fall back to the defaults returned by the accessors.
 */
package app.protocol

class Settings {
    // Bit i is set when values[i] holds a value.
    private var presenceFlags = 0
    private val values = IntArray(10)

    fun valueAt(i: Int): Int {
        return values[i]
    }

    fun slot1OrMinusOne(): Int {
        return if ((presenceFlags and (1 shl 1)) != 0) values[1] else -1
    }

    fun slot7OrMax(): Int {
        return if ((presenceFlags and (1 shl 7)) != 0) values[7] else 0xFFFF
    }

    fun slot4OrMaxInt(): Int {
        return if ((presenceFlags and (1 shl 4)) != 0) values[4] else Integer.MAX_VALUE
    }

    fun slot5OrDefault(default: Int): Int {
        return if ((presenceFlags and (1 shl 5)) != 0) values[5] else default
    }

    fun isSet(id: Int): Boolean {
        return (presenceFlags and (1 shl id)) != 0
    }

    /**
     * Copies only the ids set in other, overwriting those ids here and leaving the rest unchanged;
     * for example, {1=5} merged with {1=9, 4=2} gives {1=9, 4=2}.
     */
    fun mergeFrom(other: Settings) {
        for (i in 0 until 10) {
            if (other.isSet(i)) {
                setValue(i, other.valueAt(i))
            }
        }
    }

    fun setValue(id: Int, value: Int): Settings {
        // Ids outside 0..9 are ignored silently, and returning this lets calls be chained.
        if (id >= 0 && id < values.size) {
            presenceFlags = presenceFlags or (1 shl id)
            values[id] = value
        }
        return this
    }

    fun count(): Int {
        // Counts set ids, not non-zero values, so a slot set to 0 still counts.
        return Integer.bitCount(presenceFlags)
    }

    companion object
}
