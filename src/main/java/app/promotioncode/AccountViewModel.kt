/*
 * Holds account screen state as LiveData for observers. Construction starts both the account load
 * and the product list load. promotioncode later asks PromotionCodeProductUseCase for promotion
 * code products for a product id, passing the loaded account's username. The loading flag is
 * shared between the account load and promotioncode, so a promotion request made while the account
 * is still loading returns without doing anything. resetPromotioncode clears the promotion flag
 * and status between attempts.
 */
package app.promotioncode

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.AccountLoader
import app.common.BaseViewModel
import app.extensions.launchSingle
import app.extensions.launchSingleWithParam
import app.scheduling.SchedulerFacade
import app.subscription.PromotionCodeProductUseCase
import app.subscription.PromotionCodeProductUseCase.PromotionCodeStatus
import app.subscription.UserProductListUseCase
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.useraccount.UserAccount
import com.welrivio.core.data.remote.promotioncode.PromotioncodeProduct
import javax.inject.Inject

class AccountViewModel @Inject constructor(
        private val getAllAppProductsUseCase: UserProductListUseCase,
        private val promotioncodeGetProductsUseCase : PromotionCodeProductUseCase,
        private val getAccountUseCase: AccountLoader,
        schedulerFacade: SchedulerFacade) : BaseViewModel(schedulerFacade) {

    /**
     * Set true by loadAccount and promotioncode and false by each of their callbacks; any true
     * value makes promotioncode return early.
     */
    private val loading = MutableLiveData<Boolean>()
    private val loadingLive: LiveData<Boolean> = loading
    private val account = MutableLiveData<UserAccount>()
    private val accountLive: LiveData<UserAccount> = account
    private val userProducts = MutableLiveData<List<UserProductDto>>()
    private val promotioncodeProducts = MutableLiveData<List<PromotioncodeProduct>>()
    private val promoFlag = MutableLiveData<Boolean>()
    private val promoFlagLive: LiveData<Boolean> = promoFlag
    /**
     * Null means there is no status to show: reset and a successful request both leave it null.
     */
    private val promoState = MutableLiveData<PromotionCodeStatus?>()
    private val promoStateLive: LiveData<PromotionCodeStatus?> = promoState

    init {
        // loadAccount runs first and raises loading; loadUserProducts never touches that flag.
        loadAccount()
        loadUserProducts()
    }

    fun getAccount(): LiveData<UserAccount> = accountLive
    fun getPromotioncodeProducts(): LiveData<List<PromotioncodeProduct>> = promotioncodeProducts


    fun getUserProducts(): LiveData<List<UserProductDto>> = userProducts
    fun isLoading(): LiveData<Boolean> = loadingLive

    fun getPromotioncodeState(): LiveData<PromotionCodeStatus?> = promoStateLive
    fun isPromoFlag(): LiveData<Boolean> = promoFlagLive

    fun resetPromotioncode() {
        promoFlag.setValue(false)
        promoState.setValue(null)
    }
    fun promotioncode(productId: String) {
        // A flag that was never set reads as null, which does not count as loading.
        if (loading.value == true) {
            return
        }
        loading.setValue(true)

        // With no account held, ?.username passes null. Success gives promoFlag true with a null
        // state; an error puts its status in promoState; a failed request reports NetworkUnavailable.
        launchSingleWithParam(this, promotioncodeGetProductsUseCase, PromotionCodeProductUseCase.Param(productId, account.value?.username), onSuccess = { result ->
            promotioncodeProducts.setValue(result.promotioncodeProducts)
            loading.setValue(false)
            promoFlag.setValue(true)
            promoState.setValue(null)
        }, onError = { error ->
            loading.setValue(false)
            promoFlag.setValue(false)
            promoState.setValue(error)
        }, onException = {
            loading.setValue(false)
            promoFlag.setValue(false)
            promoState.setValue(PromotionCodeStatus.NetworkUnavailable)
        })
    }

    /**
     * Error and exception both store a null account, so a later promotioncode call sends a null
     * username.
     */
    private fun loadAccount() {
        loading.setValue(true)
        launchSingle(this, getAccountUseCase, onSuccess = { account ->
            this.account.setValue(account)
            loading.setValue(false)
        }, onError = {
            this.account.setValue(null)
            loading.setValue(false)
        }, onException = {
            this.account.setValue(null)
            loading.setValue(false)
        })
    }

    private fun loadUserProducts() {
        launchSingleWithParam(this, getAllAppProductsUseCase, UserProductListUseCase.Param(false), onSuccess = { result ->
            userProducts.setValue(result
                .appProducts
                .sortedWith(Comparator<UserProductDto> { lhs, rhs ->
                    compareValues(lhs.title, rhs.title)
                }))

        }, onError = {

        }, onException = {

        })
    }

}
