package app.weldelia

import app.common.BaseViewModel
import app.scheduling.SchedulerFacade

/**
 * Has no state of its own; it only passes the scheduler facade to the base class.
 */
class WeldeLiaViewModel(
    schedulerFacade: SchedulerFacade

)
    : BaseViewModel(schedulerFacade) {

}
