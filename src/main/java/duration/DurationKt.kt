package duration

public fun Int.toDuration(unit: DurationUnit): Duration {
    // Units up to SECONDS fit as nanoseconds: Int.MAX_VALUE seconds is about 2.1e18 ns, below the
    // 4.6e18 limit.
    return if (unit <= DurationUnit.SECONDS) {
        durationOfNanos(DurationUnitConverter.convertRaw(toLong(), unit, DurationUnit.NANOSECONDS))
    } else {
        toLong().toDuration(unit)
    }
}

public fun Long.toDuration(unit: DurationUnit): Duration {
    // Largest amount of this unit that still fits when stored as nanoseconds
    val maxInUnit = DurationUnitConverter.convertRaw(4611686018426999999L, DurationUnit.NANOSECONDS, unit)
    // For HOURS, maxInUnit is 1281023, so larger hour counts go to milliseconds.
    if (this in -maxInUnit..maxInUnit) {
        return durationOfNanos(DurationUnitConverter.convertRaw(this, unit, DurationUnit.NANOSECONDS))
    }
    return durationOfMillis(
        DurationUnitConverter.convert(this, unit, DurationUnit.MILLISECONDS)
            .coerceIn(-4611686018427387903L, 4611686018427387903L)
    )
}

// The raw value holds the amount shifted left by one; the low bit is 1 for milliseconds and 0 for nanoseconds.
private fun durationOf(normalValue: Long, unitDiscriminator: Int): Duration =
    Duration((normalValue shl 1) + unitDiscriminator)

private fun durationOfMillis(normalMillis: Long): Duration = Duration((normalMillis shl 1) + 1L)

private fun durationOfNanos(normalNanos: Long): Duration = Duration(normalNanos shl 1)

/**
 * 1 ms is 1,000,000 ns, so 5 ms gives 5,000,000.
 */
private fun millisToNanos(millis: Long): Long = millis * 1000000
