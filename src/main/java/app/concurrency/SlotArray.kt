/*
 * Abstract holder of an optional slot array and a count, which subclasses can read through
 * protected getters but cannot assign.
 */
package app.concurrency

abstract class SlotArray<S : Slot<*>> {
    private var slots: Array<S>? = null
    private var size: Int = 0

    protected val slotCount: Int
        get() = size

    protected val slotsOrNull: Array<S>?
        get() = slots
}
