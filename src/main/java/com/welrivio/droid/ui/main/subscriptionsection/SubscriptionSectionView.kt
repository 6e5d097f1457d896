/*
 * Hosts three SubscriptionButtons and wires them to an injected SubscriptionViewModel. bind stores
 * the activity and lifecycle owner and observes the view model's loading, account, button and
 * purchase streams, feeding each value into a small private handler. Each handler skips nulls or
 * hides a button. A click either starts a purchase straight away or, with no account, first opens
 * a dialog that offers login navigation or purchasing anyway. bind must run before any click,
 * because the click paths read the lateinit activity.
 */
package com.welrivio.droid.ui.main.subscriptionsection

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.LifecycleOwner
import app.extensions.navigateIfFound
import androidx.navigation.Navigation.findNavController
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.droid.R as DroidR
import com.welrivio.droid.ui.WelriVioApp
import mmv.mmtravel.R
import subscription2.SubscriptionViewModel
import java.util.LinkedHashMap
import javax.inject.Inject

class SubscriptionSectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Per-view lookup cache; it holds only ids that were found.
     */
    private val viewCache = LinkedHashMap<Int, View>()
    @Inject
    lateinit var viewModel: SubscriptionViewModel
    /**
     * Set only in bind.
     */
    lateinit var lifecycleOwner: LifecycleOwner
    /**
     * Set only in bind; the purchase flow and the authorization dialog both use it.
     */
    lateinit var activity: Activity
    /**
     * Called only when purchaseCompleted delivers true.
     */
    var purchaseSuccessfullListener : (() -> Unit)? = null
    /**
     * Starts false, so clicks before the first accountLoaded value always show the authorization
     * dialog.
     */
    var hasAccount = false

    init {
        inflate(context, R.layout.main_section_subscription_fragment, this)
        // Injection, and with it the cast to WelriVioApp, is skipped in the layout editor, so
        // viewModel stays uninitialised there.
        if (!isInEditMode)
        {
            (context.applicationContext as WelriVioApp).applicationComponent.inject(this)
        }
        (findViewByIdCached(DroidR.id.subscriptionButtonOne) as SubscriptionButton).setOnClickListener(::onButtonOneClick)
        (findViewByIdCached(DroidR.id.subscriptionButtonTwo) as SubscriptionButton).setOnClickListener(::onButtonTwoClick)
        (findViewByIdCached(DroidR.id.subscriptionButtonThree) as SubscriptionButton).setOnClickListener(::onButtonThreeClick)
    }

    /**
     * All three click handlers share the same rule: with an account they purchase the button's
     * stored data, otherwise they show the dialog for that button.
     */
    private fun onButtonOneClick(view: View) {
        if (hasAccount) {
            viewModel.purchaseSubscription((findViewByIdCached(DroidR.id.subscriptionButtonOne) as SubscriptionButton).purchaseButtonData, activity)
        } else {
            showAuthorizationDialog(findViewByIdCached(DroidR.id.subscriptionButtonOne) as SubscriptionButton)
        }
    }

    private fun onButtonTwoClick(view: View) {
        if (hasAccount) {
            viewModel.purchaseSubscription((findViewByIdCached(DroidR.id.subscriptionButtonTwo) as SubscriptionButton).purchaseButtonData, activity)
        } else {
            showAuthorizationDialog(findViewByIdCached(DroidR.id.subscriptionButtonTwo) as SubscriptionButton)
        }
    }

    private fun onButtonThreeClick(view: View) {
        if (hasAccount) {
            viewModel.purchaseSubscription((findViewByIdCached(DroidR.id.subscriptionButtonThree) as SubscriptionButton).purchaseButtonData, activity)
        } else {
            showAuthorizationDialog(findViewByIdCached(DroidR.id.subscriptionButtonThree) as SubscriptionButton)
        }
    }

    /**
     * A null value hides the button with GONE, and nothing here makes it visible again. A later
     * non-null value sets the data but leaves visibility as it is.
     */
    private fun bindButtonTwo(data: PurchaseButtonData?) {
        if (data != null) {
            (findViewByIdCached(DroidR.id.subscriptionButtonTwo) as SubscriptionButton).setData(data)
        } else {
            findViewByIdCached(DroidR.id.subscriptionButtonTwo)?.visibility = View.GONE
        }
    }

    private fun bindButtonThree(data: PurchaseButtonData?) {
        if (data != null) {
            (findViewByIdCached(DroidR.id.subscriptionButtonThree) as SubscriptionButton).setData(data)
        } else {
            findViewByIdCached(DroidR.id.subscriptionButtonThree)?.visibility = View.GONE
        }
    }

    private fun onPurchaseSucceeded(result: Boolean?) {
        // A null or false result is ignored.
        if (result != null && result) {
            purchaseSuccessfullListener?.invoke()
        }
    }

    /**
     * While loading, the button row is made INVISIBLE rather than GONE, so it keeps its space and
     * the layout does not jump. A null value leaves the current state unchanged.
     */
    private fun updateBusyState(isLoading: Boolean?) {
        if (isLoading != null) {
            if (isLoading) {
                (findViewByIdCached(DroidR.id.busy) as ContentLoadingProgressBar).show()
                (findViewByIdCached(DroidR.id.layout1) as LinearLayout).visibility = View.INVISIBLE
            } else {
                (findViewByIdCached(DroidR.id.busy) as ContentLoadingProgressBar).hide()
                (findViewByIdCached(DroidR.id.layout1) as LinearLayout).visibility = View.VISIBLE
            }
        }
    }

    private fun updateHasAccount(h: Boolean?){
    // A null value keeps the previous hasAccount value.
    if (h != null){
            hasAccount = h
        }
    }

    private fun bindButtonOne(data: PurchaseButtonData?) {
        if (data != null) {
            (findViewByIdCached(DroidR.id.subscriptionButtonOne) as SubscriptionButton).setData(data)
        } else {
            findViewByIdCached(DroidR.id.subscriptionButtonOne)?.visibility = View.GONE
        }
    }

    /**
     * The dialog is built fresh on each call. The chosen button is captured so that "subscribe"
     * buys that same plan.
     */
    private fun showAuthorizationDialog(button: SubscriptionButton) {
        val dialog = Dialog(activity)
        dialog.setContentView(R.layout.subscription_authorization_alert)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val toolbar = dialog.findViewById(R.id.toolbar) as Toolbar
        toolbar.inflateMenu(R.menu.dialog_menu)
        toolbar.setOnMenuItemClickListener { item -> onDialogMenuItemSelected(dialog, item) }
        val buttonLogin = dialog.findViewById(R.id.buttonPrimary) as Button
        val buttonSubscribe = dialog.findViewById(R.id.buttonSecondary) as Button
        buttonLogin.setOnClickListener { view -> onDialogLoginClicked(dialog, view)}
        buttonSubscribe.setOnClickListener { view -> onDialogSubscribeClicked(dialog, button, view) }
        dialog.show()
    }

    private fun onDialogMenuItemSelected(dialog: Dialog, item: MenuItem): Boolean{
        if (item.itemId == R.id.close){
            dialog.dismiss()
        }
        // Returns true for every item, so each menu click counts as handled even when it is not
        // close.
        return true
    }

    private fun onDialogLoginClicked(dialog: Dialog, view: View){
        dialog.dismiss()
        // Navigation goes through the controller that owns this view, so the view must sit inside
        // a navigation host.
        findNavController(this).navigateIfFound(R.id.action_main_to_login)
    }

    private fun onDialogSubscribeClicked(dialog: Dialog, button: SubscriptionButton, view: View){
        dialog.dismiss()
        // Buys the plan even though no account is present; this is the "continue without login"
        // path.
        viewModel.purchaseSubscription(button.purchaseButtonData, activity)
    }

    /**
     * The activity and lifecycle owner are assigned first because observer callbacks and clicks
     * rely on them. The button observers are registered before setUserProduct, so values produced
     * by that call reach the buttons.
     */
    fun bind(activity: Activity, lifecycleOwner: LifecycleOwner, userProductDto: UserProductDto) {

        this.lifecycleOwner = lifecycleOwner
        this.activity = activity
        viewModel.loading.observe(lifecycleOwner){ updateBusyState(it) }
        viewModel.accountLoaded.observe(lifecycleOwner) { updateHasAccount((it)) }
        viewModel.oneMonthButton.observe(lifecycleOwner) { bindButtonOne(it) }
        viewModel.sixMonthButton.observe(lifecycleOwner) { bindButtonTwo(it) }
        viewModel.yearlyButton.observe(lifecycleOwner) { bindButtonThree(it) }
        viewModel.setUserProduct(userProductDto)
        viewModel.purchaseCompleted.observe(lifecycleOwner){ onPurchaseSucceeded(it) }
    }

    /**
     * Same effect as assigning purchaseSuccessfullListener directly, and it replaces any earlier
     * listener.
     */
    fun setOnPurchaseSuccessfullListener(listener: () -> Unit){
        purchaseSuccessfullListener = listener
    }


    /**
     * Same caching rule as in SubscriptionButton: only hits are stored, and misses are looked up
     * again each time.
     */
    fun findViewByIdCached(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }

}
