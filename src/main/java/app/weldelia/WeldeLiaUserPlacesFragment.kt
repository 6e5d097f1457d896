/*
 * Inflates a fixed layout as its whole view, with attachToRoot false so the fragment manager adds
 * it to the container; it holds no state, and onDestroyView only calls the superclass.
 */
package app.weldelia

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import mmv.mmtravel.R

class WeldeLiaUserPlacesFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view: View? = null

        view = inflater.inflate(R.layout.account_tutorial_userplaces_fragment, container, false)
        return view
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
