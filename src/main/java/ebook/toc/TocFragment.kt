/*
 * Hosts the table of contents. It takes a listener from the parent fragment or the activity,
 * attaches the adapter to the list, copies the selected caption id from the arguments into the
 * view model, and observes the view model's caption list. Each new list goes to the adapter along
 * with the selected id, and the list then scrolls to that caption. A click opens the caption
 * through the view model and then notifies the listener.
 */
package ebook.toc

import android.content.Context
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.common.ViewModelFragment
import app.extensions.getContentComponent
import com.welrivio.core.data.remote.pois.Caption
import com.welrivio.droid.R

class TocFragment : ViewModelFragment<TocViewModel>(mmv.mmtravel.R.layout.common_layout_list) {

    interface OnCaptionSelectListener {
        fun onCaptionSelected(caption: Caption)
    }

    companion object {
        const val ARG_BOOK_ID: String = "CURRENT_CAPTION_ID"
    }

    private var listener: OnCaptionSelectListener? = null
    /**
     * Clicks are ignored unless the lifecycle is at least STARTED, so nothing is opened or
     * reported while the fragment is stopped.
     */
    private val adapter: TocAdapter = TocAdapter(emptyList()) { caption ->
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            viewModel.openCaption(caption)
            listener?.onCaptionSelected(caption)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getContentComponent().inject(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment that lacks the interface leaves listener null without error; only a
        // fragment without a parent requires its activity to implement it, or attaching throws.
        if (parentFragment != null) {
            if (parentFragment is OnCaptionSelectListener) {
                listener = parentFragment as OnCaptionSelectListener
            }
        } else {
            if (context is OnCaptionSelectListener) {
                listener = context
            } else {
                throw RuntimeException(context.toString() + " must implement OnInteractionListener")
            }
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.getItems().observe(viewLifecycleOwner, Observer { onItemsLoaded(it) })
    }


    override fun onFirstViewCreated() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = adapter
        // Falls back to -1 when the argument is absent; onItemsLoaded reads this value for
        // highlighting and scrolling.
        viewModel.selectedId = requireArguments().getLong(ARG_BOOK_ID, -1)

        val itemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(requireContext(), mmv.mmtravel.R.drawable.list_divider)
        if (drawable != null) {
            itemDecoration.setDrawable(drawable)
        }
        recyclerView.addItemDecoration(itemDecoration)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onItemsLoaded(list: List<Caption>?) {
        if (list != null) {
            // Must come before setItems, because the full rebind that setItems triggers is what
            // applies the id.
            adapter.setSelectedId(viewModel.selectedId)
            adapter.setItems(list)
            // Scroll to the caption that is currently open
            val selected = adapter.getItems().firstOrNull { it.id == viewModel.selectedId }
            if (selected != null) {
                val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
                val manager = recyclerView.layoutManager
                if (manager != null) {
                    // Scrolls to the first caption with the matching id; for example, with ids 10,
                    // 20 and 30 and 20 selected, it scrolls to position 1.
                    manager.scrollToPosition(adapter.getItems().indexOf(selected))
                }
            }
        }
    }
}
