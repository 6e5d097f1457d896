/*
 * View model that only holds one user product, with scheduling passed to its base class.
 */
package app.subscriptions2

import app.common.BaseViewModel
import app.scheduling.SchedulerFacade
import com.welrivio.core.application.products.UserProductDto
import javax.inject.Inject

class ProductItemViewModel @Inject constructor(
        val userProductDto: UserProductDto,
        schedulerFacade: SchedulerFacade
) : BaseViewModel(schedulerFacade) {

}
