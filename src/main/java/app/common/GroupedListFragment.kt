/*
 * Shows a ViewModel's map of group names to item lists as sections of one RecyclerView, or shows
 * an empty-state text instead. onFirstViewCreated starts observing the view model's grouped items,
 * adds an optional divider, and attaches the sectioned adapter with the list hidden. Each emission
 * goes through updateGroups, which switches visibility and then rebuilds all sections through
 * populateSections. Item clicks go first to the overridable onItemClicked and then to the
 * OnItemListener chosen in onAttach. Views are looked up through a per-id cache that is emptied
 * when the view is destroyed.
 */
package app.common

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.welrivio.droid.R
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

/**
 * Base ViewModel fragment with a [RecyclerView] with sectioned groups
 */
abstract class GroupedListFragment<TItem, TViewModel : GroupedListViewModel<TItem>, TViewHolder : ListItemViewHolder<TItem>>
@JvmOverloads constructor(
    private val withAppBar: Boolean
) : ViewModelFragment<TViewModel>(mmv.mmtravel.R.layout.common_layout_list) {

    override fun onFirstViewCreated() {
        // The fragment itself is the lifecycle owner here, and onFirstViewCreated runs only for
        // the first view, so one observer is added per fragment instance.
        viewModel.getGroupedItems().observe(this) { groupItems ->
            updateGroups(this, groupItems)
        }

        // A null divider resource skips the decoration entirely; if the drawable can't be loaded,
        // the decoration keeps its default divider.
        getDividerResId()?.let { resId ->
            (findView(R.id.recyclerView) as RecyclerView).addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
                ContextCompat.getDrawable(requireContext(), resId)?.let {
                    setDrawable(it)
                }
            })
        }

        (findView(R.id.recyclerView) as RecyclerView).adapter = adapter
        // The list starts in the empty state until the first emission reaches updateGroups.
        findView(R.id.recyclerView).visibility = View.GONE
        findView(R.id.textEmpty).visibility = View.VISIBLE
    }

    override fun getLayoutResId(): Int? {
        return layoutResId
    }

    override fun setLayoutResId(layoutResId: Int?) {
        this.layoutResId = layoutResId
    }

    /**
     * Chosen from withAppBar when the fragment is built; because the override returns this value,
     * the layout passed to the base constructor is only used if this is set back to null.
     */
    private var layoutResId: Int? = if (withAppBar) mmv.mmtravel.R.layout.common_layout_list_with_appbar else mmv.mmtravel.R.layout.common_layout_list

    @DrawableRes
    abstract fun getDividerResId(): Int?

    private val dividerResId: Int? = mmv.mmtravel.R.drawable.list_divider

    @StringRes
    open fun getTitleResId(): Int? = null

    @StringRes
    abstract fun getEmptyTextResId(): Int?

    /** The layout of one item row. */
    @LayoutRes
    abstract fun getLayoutRes(): Int

    private val adapter = SectionedRecyclerViewAdapter()

    /**
     * Discards every section and builds one ListItemSection per map entry, in the map's iteration
     * order and keyed by the entry's name; a full notifyDataSetChanged follows because the whole
     * section set is replaced.
     */
    private fun populateSections(groupItems: Map<String, List<TItem>>) {
        this.adapter.removeAllSections()

        val sections = groupItems.map { entry ->
            val sectionListAdapter = ListItemSection<TItem, TViewHolder>(entry.key, entry.value,
                { item: TItem ->
                    onItemClicked(item)
                    listener?.onItemClicked(item as Any)
                },
                getLayoutRes(),
                { v -> createViewHolder(v) }
            )
            this.adapter.addSection(sectionListAdapter)
        }

        this.adapter.notifyDataSetChanged()
    }

    /**
     * A null map changes nothing. An empty map with an empty-text resource shows that text and
     * hides the list, while an empty map without one takes the else branch and shows an empty
     * list. The sections are rebuilt for every non-null map, including an empty one.
     */
    private fun updateGroups(
        groupFragment: GroupedListFragment<TItem, TViewModel, TViewHolder>,
        groupItems: Map<String, List<TItem>>?
    ) {
        groupItems?.let {
            when {
                groupItems.isEmpty() && groupFragment.getEmptyTextResId() != null -> {
                    (groupFragment.findView(R.id.textEmpty) as TextView).text =
                        groupFragment.getString(groupFragment.getEmptyTextResId()!!)
                    (groupFragment.findView(R.id.recyclerView) as RecyclerView).visibility =
                        View.GONE
                    (groupFragment.findView(R.id.textEmpty) as TextView).visibility = View.VISIBLE
                }
                else -> {
                    (groupFragment.findView(R.id.recyclerView) as RecyclerView).visibility =
                        View.VISIBLE
                    (groupFragment.findView(R.id.textEmpty) as TextView).visibility = View.GONE
                }
            }

            groupFragment.populateSections(it)
        }
    }


    /**
     * When the fragment is nested, the parent becomes the listener only if it implements
     * OnItemListener; otherwise clicks reach no listener and no error is raised. Without a parent,
     * the host context must implement the interface or attaching fails with a RuntimeException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        parentFragment?.let { parent ->
            if (parent is ListFragment.OnItemListener) {
                listener = parent
            }
        } ?: run {
            if (context !is ListFragment.OnItemListener)
                throw RuntimeException("$context must implement OnInteractionListener")
            listener = context
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache4.clear()
    }

    /**
     * Hook for subclasses, called before the listener is notified of the same click.
     */
    open fun onItemClicked(item: TItem) {

    }

    abstract fun createViewHolder(view: View): TViewHolder

    var viewCache4: MutableMap<Int, View> = mutableMapOf()
    private var listener: ListFragment.OnItemListener? = null

    /**
     * requireView throws when no view exists, so this only works between view creation and
     * onDestroyView; each found view stays cached per id until clearViewCache.
     */
    open fun findView(@IdRes id: Int): View = viewCache4.getOrPut(id) { requireView().findViewById(id) }
}
