/*
 * Shows a web page in a full-screen WebView, with the URL and a title key taken from the launching
 * intent. onCreate reads the extras, sets the toolbar title, configures and loads the WebView, and
 * wires the back arrow. Back presses step through the page history before the screen closes.
 */
package com.lanlario.ui.webview

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.lanlario.R
import com.lanlario.utils.Constant
import com.lanlario.utils.setSafeOnClickListener

class WebViewActivity : AppCompatActivity() {

    private var linkUrl = ""
    private var titleType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        // getData must run first, because the title and URL steps below read the fields it fills.
        getData()
        initHeader()
        setWebViewLink()
        setAllListener()
    }

    private fun getData() {
        if (intent != null) {
            // Both extras must be present, because a missing one throws a NullPointerException
            // here before the screen is built.
            linkUrl = intent.getStringExtra(Constant.urlLink)!!
            titleType = intent.getStringExtra(Constant.WEB_View_TITLE)!!
        }
    }

    private fun initHeader() {
        // A title key that matches none of the three constants leaves the layout's default title
        // text in place.
        if (titleType == Constant.VIDEO) {
            findViewById<View>(R.id.llToolbar).findViewById<AppCompatTextView>(R.id.textViewTitle)
                .setText(getString(R.string.tutorial_videos))
        } else if (titleType == Constant.TERMS_OF_USE_URL) {
            findViewById<View>(R.id.llToolbar).findViewById<AppCompatTextView>(R.id.textViewTitle)
                .setText(getString(R.string.terms_of_use))
        } else if (titleType == Constant.PRIVACY_POLICY_URL) {
            findViewById<View>(R.id.llToolbar).findViewById<AppCompatTextView>(R.id.textViewTitle)
                .setText(getString(R.string.privacy_policy))
        }
    }

    private fun setWebViewLink() {
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true

        findViewById<WebView>(R.id.webView).settings.pluginState = WebSettings.PluginState.ON
        // A plain WebViewClient keeps clicked links loading inside this WebView instead of passing
        // them to another app.
        findViewById<WebView>(R.id.webView).webViewClient = WebViewClient()
        findViewById<WebView>(R.id.webView).webChromeClient = WebChromeClient()
        findViewById<WebView>(R.id.webView).loadUrl(linkUrl)
    }

    private fun setAllListener() {
        findViewById<AppCompatImageView>(R.id.imageViewBack).setSafeOnClickListener {
            // Routing through onBackPressed gives the toolbar arrow the same history stepping as
            // the system back key.
            onBackPressed()
        }
    }

    // Step back through the page history before leaving the screen
    override fun onBackPressed() {
        if (findViewById<WebView>(R.id.webView).canGoBack()) {
            findViewById<WebView>(R.id.webView).goBack()
        } else {
            super.onBackPressed()
        }
    }
}
