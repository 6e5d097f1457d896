/*
 * Shows a ViewModel's flat item list in a RecyclerView backed by ItemListAdapter, or shows an
 * empty-state text instead. onFirstViewCreated wires the optional toolbar, divider and adapter,
 * and starts with the list hidden. onActivityCreated then observes the view model's items, and
 * each emission goes through updateList, which switches visibility and hands the list to the
 * adapter. Clicks reach onItemClicked and then the OnItemListener chosen in onAttach. Views are
 * cached per id, and the cache is cleared when the view is destroyed.
 */
package app.common

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.welrivio.droid.R

/**
 * Base ViewModel fragment with a [RecyclerView]
 */
abstract class ListFragment<TItem, TViewModel : ListViewModel<TItem>, TViewHolder> @JvmOverloads constructor(
    @LayoutRes layoutRes: Int,
    private val withAppBar: Boolean = true
) : ViewModelFragment<TViewModel>() where TViewHolder : RecyclerView.ViewHolder, TViewHolder : ItemListAdapter.Bindable<TItem>{

    override fun getLayoutResId(): Int? {
        return layoutResId
    }

    override fun setLayoutResId(layoutResId: Int?) {
        this.layoutResId = layoutResId
    }

    /**
     * This overrides the base layout state, so the layoutRes constructor parameter is handed only
     * to the adapter, never to the fragment's own layout.
     */
    private var layoutResId: Int? = if (withAppBar) mmv.mmtravel.R.layout.common_layout_list_with_appbar else mmv.mmtravel.R.layout.common_layout_list

    @DrawableRes
    open val dividerResId: Int? = null

    @StringRes
    open val titleResId: Int? = null

    @StringRes
    open val emptyTextResId: Int? = null

    /**
     * Implemented by the parent fragment or the host activity to receive clicks from both this
     * class and GroupedListFragment; items arrive untyped.
     */
    interface OnItemListener {
        fun onItemClicked(item: Any)
    }

    /**
     * Clicks that arrive while the lifecycle is below STARTED, for instance once the fragment is
     * stopped, are dropped.
     */
    private val adapter = ItemListAdapter<TItem, TViewHolder>(layoutRes, listOf(),
            { v -> createViewHolder(v) },
            { item ->
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    onItemClicked(item)
                    listener?.onItemClicked(item as Any)
                }
            }
    )

    override fun onFirstViewCreated() {
        // The toolbar lookup and its title happen only with the app bar, matching the layout
        // chosen from withAppBar.
        if (withAppBar) {
            (findView(R.id.toolbar) as Toolbar).setupWithNavController(findNavController())
            titleResId?.let {title ->
                (findView(R.id.toolbar) as Toolbar).title = getString(title)
            }
        }
        dividerResId?.let { resId ->
            (findView(R.id.recyclerView) as RecyclerView).addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
                ContextCompat.getDrawable(requireContext(), resId)?.let {
                    setDrawable(it)
                }
            })
        }

        (findView(R.id.recyclerView) as RecyclerView).adapter = adapter
        (findView(R.id.recyclerView) as RecyclerView).visibility = View.GONE
        (findView(R.id.textEmpty) as TextView).visibility = View.VISIBLE
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // onActivityCreated runs after onViewCreated, so the adapter is attached before the first
        // list arrives. The view lifecycle owner drops this observer when the view is destroyed.
        viewModel.getItems().observe(viewLifecycleOwner) {items ->
            updateList(this, items)
        }
    }

    /**
     * A null list changes nothing. An empty list with emptyTextResId set shows that text; for
     * example, items = [] with emptyTextResId = null takes the else branch and shows the empty
     * RecyclerView. The adapter receives the list for every non-null value.
     */
    private fun updateList(listFragment: ListFragment<TItem, TViewModel, TViewHolder>, items: List<TItem>?) {
        items?.let {
            when {
                items.isEmpty() && listFragment.emptyTextResId != null -> {
                    (listFragment.findView(R.id.textEmpty) as TextView).text =
                        listFragment.getString(listFragment.emptyTextResId!!)
                    (listFragment.findView(R.id.recyclerView) as RecyclerView).visibility =
                        View.GONE
                    (listFragment.findView(R.id.textEmpty) as TextView).visibility = View.VISIBLE
                }
                else -> {
                    (listFragment.findView(R.id.recyclerView) as RecyclerView).visibility =
                        View.VISIBLE
                    (listFragment.findView(R.id.textEmpty) as TextView).visibility = View.GONE
                }
            }

            listFragment.adapter.setItems(it)
        }
    }

    /**
     * Same rule as GroupedListFragment: a parent fragment that doesn't implement OnItemListener
     * leaves listener null without error, while with no parent the context must implement it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        parentFragment?.let { parent ->
            if (parent is OnItemListener) {
                listener = parent
            }
        } ?: run {
            if (context !is OnItemListener)
                throw RuntimeException("$context must implement OnInteractionListener")
            listener = context
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache3.clear()
    }

    var viewCache3: MutableMap<Int, View> = mutableMapOf()
    private var listener: ListFragment.OnItemListener? = null

    /**
     * Unlike GroupedListFragment's version, this returns null when there is no view or no match. A
     * miss is not cached, so a later call searches again.
     */
    open fun findView(@IdRes id: Int): View? {
        var v = viewCache3[id]
        if (v == null) {
            this.view?.findViewById<View>(id)?.let {
                v = it
                viewCache3[id] = it
            }
        }
        return v
    }

    open fun onItemClicked(item: TItem) {

    }

    abstract fun createViewHolder(view: View): TViewHolder
}
