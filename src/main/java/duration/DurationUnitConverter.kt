/*
 * Converts a long amount between duration units by delegating to the timeUnit carried by each
 * DurationUnit.
 */
package duration

object DurationUnitConverter {
    fun convert(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
        return targetUnit.timeUnit.convert(value, sourceUnit.timeUnit)
    }

    fun convertRaw(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
        return targetUnit.timeUnit.convert(value, sourceUnit.timeUnit)
    }
}
