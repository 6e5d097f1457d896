/*
 * Shows the tour list as a transparent dialog aligned to the screen end, with rows and sort order
 * supplied by an injected TourListViewModel. Injection in onCreate must happen before
 * onViewCreated observes the tours and favourites LiveData, which reach the adapter through
 * setTours and setFavourites. Row taps and dismissal go to the optional listener, which is read at
 * event time, so it may be set after the fragment is created.
 */
package app.tourlist

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.extensions.createFactory
import app.extensions.getContentComponent
import app.favorites.TourFavoriteItem
import app.util.DimensionUtil
import co.ceryle.segmentedbutton.SegmentedButtonGroup
import com.welrivio.droid.R
import javax.inject.Inject

class TourListDialogFragment : DialogFragment() {
    interface Listener {
        fun onTourSelected(id:Long)
        fun onDismissed()
    }

    var listener: Listener? = null


    @Inject lateinit var viewModel: TourListViewModel
    /**
     * The adapter starts empty and lives as long as the fragment; its click lambda looks up
     * listener only when a row is tapped.
     */
    private val adapter = TourListAdapter(listOf(), {listener?.onTourSelected(it.id)})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getContentComponent(this).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(mmv.mmtravel.R.layout.map_tourlist_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.list).adapter = adapter

        val factory = viewModel.createFactory()
        val vm = ViewModelProvider(this, factory).get(viewModel::class.java)


        // Segment positions 0, 1 and 2 sort by id, length and ascent; any other position does
        // nothing.
        requireView().findViewById<SegmentedButtonGroup>(R.id.radioGroup).setOnClickedButtonListener { position ->
            when(position) {
                0 -> viewModel.sortById()
                1 -> viewModel.sortByLength()
                2 -> viewModel.sortByAscent()
            }
        }

        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
        // are added again in the next onViewCreated.
        viewModel.tours.observe(viewLifecycleOwner, { setTours(it) })
        viewModel.favourites.observe(viewLifecycleOwner, { setFavourites(it) })

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        val colorDrawable = ColorDrawable(Color.TRANSPARENT)



        val top = DimensionUtil.dpToPx(requireActivity(), 90)
        val right = DimensionUtil.dpToPx(requireActivity(), 15)
        val bottom = DimensionUtil.dpToPx(requireActivity(), 30)
        // The inset leaves a transparent margin: 10 px on the left as given, and 90, 15 and 30 dp
        // converted to pixels for top, right and bottom.
        val insetDrawable = InsetDrawable(colorDrawable, 10, top, right, bottom )

        val window = dialog.window
        window?.setBackgroundDrawable(insetDrawable)
        window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT)

        window?.setDimAmount(.1f);
        val params = window?.attributes

        // Gravity of screen
        params?.gravity = Gravity.END
        // Clearing the FLAG_DIM_BEHIND bit with a bitwise and turns dimming off even though a dim
        // amount was set above.
        params?.let { it.flags = it.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv() }

        window?.attributes = params

        return dialog
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismissed()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    fun setFavourites(favourites: List<TourFavoriteItem>) {
        adapter.updateFavourites(favourites)
    }

    fun setTours(it: List<TourListItem>) {
        adapter.replaceItems(it)
    }
}
