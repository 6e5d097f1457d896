/*
 * Adds nothing of its own beyond passing the scheduler facade to BaseViewModel.
 */
package app.weldelia

import app.common.BaseViewModel
import app.scheduling.SchedulerFacade
import javax.inject.Inject

class WeldeLiaViewModel @Inject constructor(
    schedulerFacade: SchedulerFacade

)
    : BaseViewModel(schedulerFacade) {

}
