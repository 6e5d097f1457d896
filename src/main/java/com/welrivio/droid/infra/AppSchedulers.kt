package com.welrivio.droid.infra

import app.scheduling.SchedulerFacade
import io.reactivex.Scheduler as v_2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AppSchedulers : SchedulerFacade {
  /**
   * Both are getters, so each read fetches the scheduler anew.
   */
  override val ioScheduler: v_2
    get() = Schedulers.io()

  override val mainScheduler: v_2
    get() = AndroidSchedulers.mainThread()
}
