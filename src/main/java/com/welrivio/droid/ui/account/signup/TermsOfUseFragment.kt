package com.welrivio.droid.ui.account.signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import kotlinx.android.synthetic.main.common_layout_webview.*
import mmv.mmtravel.R
import w0.d_2
import x0.g_2

class TermsOfUseFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.common_layout_webview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        g_2.b(toolbar, d_2.a(this), null, 2, null)
        toolbar.title = getString(R.string.title_termsofuse)
        // The WebView is given the primary colour, so its background matches the app while the
        // page loads.
        webView.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimary))
        // The file is read from the app's bundled assets, so no network is needed.
        webView.loadUrl("file:///android_asset/welrivio-app_TermsOfService.html")
    }
}
