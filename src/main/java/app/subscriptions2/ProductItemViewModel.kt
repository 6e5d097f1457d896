package app.subscriptions2

import app.common.BaseViewModel
import app.scheduling.SchedulerFacade
import com.welrivio.core.application.products.UserProductDto

/**
 * Wraps one user product. It adds nothing to BaseViewModel.
 */
class ProductItemViewModel(
        val userProductDto: UserProductDto,
        schedulerFacade: SchedulerFacade
) : BaseViewModel(schedulerFacade) {

}
