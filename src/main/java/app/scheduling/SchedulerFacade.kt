package app.scheduling

import io.reactivex.Scheduler as v_2

/**
 * Callers get both schedulers through this interface rather than creating them directly.
 */
interface SchedulerFacade {

    val ioScheduler: v_2

    val mainScheduler: v_2

    val io: v_2
        get() = ioScheduler

    val ui: v_2
        get() = mainScheduler

    fun ioScheduler(): v_2 = ioScheduler

    fun mainScheduler(): v_2 = mainScheduler
}
