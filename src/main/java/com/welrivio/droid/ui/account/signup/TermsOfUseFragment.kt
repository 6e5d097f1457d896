/*
 * Shows the terms of use as a bundled local HTML page in a full-screen WebView. Its toolbar is
 * wired to the navigation controller, so the up button returns to the previous screen.
 */
package com.welrivio.droid.ui.account.signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import mmv.mmtravel.R

class TermsOfUseFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.common_layout_webview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Toolbar>(R.id.toolbar).setupWithNavController(findNavController())
        requireView().findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.title_termsofuse)
        // The background is set before loading, so the primary color shows behind the page until
        // its content is drawn.
        requireView().findViewById<WebView>(R.id.webView).setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimary))
        requireView().findViewById<WebView>(R.id.webView).loadUrl("file:///android_asset/welrivio-app_TermsOfService.html")
    }
}
