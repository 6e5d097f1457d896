package com.welrivio.droid.infra

import app.scheduling.SchedulerFacade
import fb.v_2

class AppSchedulers : SchedulerFacade {
  /**
   * Both are getters, so each read fetches the scheduler anew.
   */
  override val ioScheduler: v_2
    get() = dc.a_2.c()

  override val mainScheduler: v_2
    get() = hb.a_2.a()
}
