package app.scheduling

import fb.v_2

/**
 * Callers get both schedulers through this interface rather than creating them directly.
 */
interface SchedulerFacade {

    fun ioScheduler(): v_2

    fun mainScheduler(): v_2
}
