/*
 * Exposes the io and main RxJava schedulers; the other properties and functions are default
 * aliases returning those same two.
 */
package app.scheduling

import io.reactivex.Scheduler

interface SchedulerFacade {

    val ioScheduler: Scheduler

    val mainScheduler: Scheduler

    val io: Scheduler
        get() = ioScheduler

    val ui: Scheduler
        get() = mainScheduler

    fun ioScheduler(): Scheduler = ioScheduler

    fun mainScheduler(): Scheduler = mainScheduler
}
