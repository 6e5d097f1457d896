/*
 * Supplies RxJava schedulers through the facade: the shared I/O pool for blocking work and the
 * Android main thread for UI work.
 */
package com.welrivio.droid.infra

import app.scheduling.SchedulerFacade
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AppSchedulers : SchedulerFacade {
  override val ioScheduler: Scheduler
    get() = Schedulers.io()

  override val mainScheduler: Scheduler
    get() = AndroidSchedulers.mainThread()
}
