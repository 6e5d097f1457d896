/*
 * Base fragment that keeps one root view for its whole life and reuses it when the view is
 * recreated. onCreateView inflates the layout from getLayoutResId only the first time; later calls
 * detach the kept view from its old parent and mark it as already created, so onViewCreated calls
 * onFirstViewCreated only once. Subclasses supply the layout and view caches through the open
 * hooks, and the view model is injected. Each resume is logged to Firebase Analytics under the
 * class's simple name.
 */
package app.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.extensions.createFactory
import app.extensions.getFirebaseAnalytics
import com.google.firebase.analytics.FirebaseAnalytics
import javax.inject.Inject

/**
 * Base [Fragment] that uses a [ViewModel]
 */
abstract class ViewModelFragment<T: ViewModel> @JvmOverloads constructor(private val initialLayoutRes: Int? = null) : Fragment() {
    @JvmField var viewCache: MutableMap<Int, View> = mutableMapOf()

    var rootView: View? = null

    private var viewCreated = false

    private var layoutResId: Int? = null

    open fun getLayoutResId(): Int? {
        return layoutResId
    }

    open fun setLayoutResId(layoutResId: Int?) {
        this.layoutResId = layoutResId
    }

    @Inject lateinit var viewModel: T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onCreateFinished()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The constructor layout is only a fallback, used when no layout has been set through
        // setLayoutResId or an override.
        if (initialLayoutRes != null && getLayoutResId() == null)
            setLayoutResId(initialLayoutRes)

        rootView = when {
            // With no layout resource, the default Fragment implementation is used, which returns
            // null for the no-argument Fragment constructor used here.
            rootView == null -> getLayoutResId()?.let {
                inflater.inflate(it, container, false)
            } ?: super.onCreateView(inflater, container, savedInstanceState)
            else -> {
                // A reused view that is still attached to its previous container must be removed
                // first, because Android refuses to add a view that already has a parent.
                viewCreated = true
                (rootView?.parent as? ViewGroup)?.let { parent ->
                    parent.removeView(rootView)
                }
                rootView
            }
        }

        return rootView
    }

    override fun onResume() {
        super.onResume()
        /*
         * Setup manually so that Firebase analytics records navigation screen.
         */
        javaClass.simpleName.also {
            getFirebaseAnalytics(this)?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, Bundle().apply {
                putString(FirebaseAnalytics.Param.SCREEN_NAME, it)
                putString(FirebaseAnalytics.Param.SCREEN_CLASS, it)
            })
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        ViewModelProvider(this, viewModel.createFactory())
                .get(viewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!viewCreated)
            onFirstViewCreated()
    }

    /**
     * This function will only be called the first time this fragment's view is created.
     */
    open fun onFirstViewCreated() {

    }

    /**
     * Called after [onCreate].
     */
    open fun onCreateFinished() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Subclasses with their own caches override this, so the base map is then not cleared by this
     * call.
     */
    open fun clearViewCache() {
        viewCache.clear()
    }
}
