/*
 * Shows the credits screen from a layout, under a toolbar tied to the navigation controller and
 * titled for credits.
 */
package com.welrivio.droid.ui.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.welrivio.droid.R.id
import mmv.mmtravel.R
import androidx.navigation.fragment.NavHostFragment.findNavController as getNavController
import androidx.navigation.ui.setupWithNavController

class CreditsFragment : Fragment() {

    // region Override

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.info_credits_content, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Toolbar>(R.id.toolbar).setupWithNavController(getNavController(this))
        // Set after setupWithNavController, which may put the destination's label into the toolbar
        // title. Setting the title here, afterwards, makes this the title that stays.
        requireView().findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.title_credits)
    }
    // endregion
}
