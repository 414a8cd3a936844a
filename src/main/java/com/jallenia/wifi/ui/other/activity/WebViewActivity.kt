/*
 * Loads the page given in the "url" extra into an in-app WebView with JavaScript on. The title bar
 * follows the page's title. Both the back arrow and the system back button step back through the
 * page history first. A missing or empty url closes the screen immediately.
 */
package com.jallenia.wifi.ui.other.activity

import android.annotation.SuppressLint
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.csxx.wifi.R
import com.gyf.immersionbar.ImmersionBar
import unnamed.ActivityWebViewBinding
import unnamed.BaseActivity
import unnamed.BaseViewModel

/** Shows the page in the "url" extra, titled with the page's own title; back goes back in the page first. */
class WebViewActivity : BaseActivity<BaseViewModel<*>, ActivityWebViewBinding>() {
    override fun getLayoutId() = R.layout.activity_web_view

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        ImmersionBar.with(this).titleBar(R.id.title_bar).statusBarDarkFont(true).init()
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        // Routing through onBackPressed gives the arrow the same history behaviour as the system
        // back button.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        binding.webView.settings.javaScriptEnabled = true
        // Links open in this view rather than in a browser.
        binding.webView.webViewClient = WebViewClient()
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                // A null title clears the title bar text.
                tvTitle.text = title
            }
        }
        val url = intent.getStringExtra("url")
        if (url.isNullOrEmpty()) finish() else binding.webView.loadUrl(url)
    }

    override fun onBackPressed() {
        if (binding.webView.canGoBack()) binding.webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy to release its resources with the
        // screen.
        binding.webView.destroy()
        super.onDestroy()
    }
}
