/*
 * Shows the data privacy statement, bundled as an HTML asset, in a WebView under a toolbar tied to
 * the navigation controller.
 */
package com.welrivio.droid.ui.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.welrivio.droid.R.id
import mmv.mmtravel.R
import androidx.navigation.fragment.NavHostFragment.findNavController as getNavController
import androidx.navigation.ui.setupWithNavController

class GDPRFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.common_layout_webview, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Toolbar>(R.id.toolbar).setupWithNavController(getNavController(this))
        requireView().findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.title_gdpr)

        // The background is colored before the page loads, so the area behind the page uses the
        // primary color while loading and wherever the page itself is transparent.
        requireView().findViewById<WebView>(R.id.webView).setBackgroundColor(
            ContextCompat.getColor(
                requireActivity(),
                R.color.colorPrimary
            )
        )
        requireView().findViewById<WebView>(R.id.webView).loadUrl("file:///android_asset/dataPrivacyStatement.html")
    }
}
