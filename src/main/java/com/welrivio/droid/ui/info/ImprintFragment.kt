/*
 * Shows the imprint screen with four buttons. Each builds a URI from string resources and hands it
 * to openUri on the activity, which opens location, phone, mail or web.
 */
package com.welrivio.droid.ui.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.extensions.openUri
import com.welrivio.droid.R.id
import mmv.mmtravel.R
import java.util.Formatter
import java.util.Locale
import androidx.navigation.fragment.NavHostFragment.findNavController as getNavController
import androidx.navigation.ui.setupWithNavController

class ImprintFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.info_imprint_content, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Toolbar>(R.id.toolbar).setupWithNavController(getNavController(this))
        requireView().findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.title_imprint)

        requireView().findViewById<ImageButton>(R.id.button_location).setOnClickListener { onLocationClick(it) }
        requireView().findViewById<ImageButton>(R.id.button_phone).setOnClickListener { onPhoneClick(it) }
        requireView().findViewById<ImageButton>(R.id.button_mail).setOnClickListener { onMailClick(it) }
        requireView().findViewById<ImageButton>(R.id.button_web).setOnClickListener { onWebClick(it) }
    }

    // region Internal

    private fun onLocationClick(view: View?) {
        // With 0,0 as coordinates, the geo URI's q parameter asks the maps app to search for the
        // street and place text, joined by a space.
        val address = "geo:0,0?q=" + getString(R.string.welrivio_imprint_address_street) + " " + getString(R.string.welrivio_imprint_address_place)
        // The address is used as a format string with no arguments under the US locale. Text
        // without '%' comes out unchanged.
        val location = Formatter(Locale.US).format(address).toString()
        requireActivity().openUri(location)
    }


    private fun onPhoneClick(view: View?) {
        // The resource holds the complete URI and is passed on as is; no number formatting happens
        // here.
        requireActivity().openUri(getString(R.string.welrivio_imprint_phone_url))
    }

    private fun onMailClick(view: View?) {
        // Like the phone and web buttons, the stored URI string goes to openUri without changes.
        val mailto = getString(R.string.welrivio_imprint_mail_address_url)
        requireActivity().openUri(mailto)
    }

    private fun onWebClick(view: View?) {
        requireActivity().openUri(getString(R.string.welrivio_imprint_web_address_url))
    }
    // endregion
}
