package premium

import app.common.BaseViewModel
import app.scheduling.SchedulerFacade
import com.welrivio.core.application.products.UserProductDto
import javax.inject.Inject

/**
 * Holds the opened product for the premium dialog, which shows it with its subscription section.
 */
class PremiumSubscriptionViewModel @Inject constructor(
        val userProductDto: UserProductDto,
        schedulerFacade: SchedulerFacade
) : BaseViewModel(schedulerFacade)
