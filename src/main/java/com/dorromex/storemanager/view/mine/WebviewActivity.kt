/*
 * Shows a page in a WebView, with the title and url taken from the launching intent, and keeps the
 * base loading dialog up until progress passes 98.
 */
package com.dorromex.storemanager.view.mine

import android.os.Bundle
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dorromex.storemanager.R
import com.dorromex.storemanager.base.BaseActivity
import kotlinx.android.synthetic.main.activity_webview.*

class WebviewActivity : BaseActivity() {
    private var title: String? = null
    private var url = ""
    private var settings: WebSettings? = null

    override fun initListener() {
        rlTitleBack.setOnClickListener { finish() }
    }

    override fun initData() {
        // This fixed title is replaced two lines later by the title extra.
        tvTitle.text = "隐私政策"
        title = intent.getStringExtra("title")
        url = intent.getStringExtra("url").toString()
        tvTitle .text = title
        showBaseCommonDialog()

        settings = awWebview.settings
        settings!!.javaScriptEnabled = true
        // JavaScript is on, and compatibility mode lets an HTTPS page load some HTTP content such
        // as images.
        settings!!.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        settings!!.blockNetworkImage = false
        //设置可以缩放
        settings!!.builtInZoomControls = true
        awWebview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // This fires at 99 or 100; the dialog shown above stays open if the page never
                // gets that far.
                if (newProgress > 98)
                    dismissBaseCommonDialog()
            }
        }
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        awWebview.webViewClient = WebViewClient()
        Log.d("flag", "initData: $url")
        awWebview.loadUrl(url)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        setStatusBarGreen()
        initData()
        initListener()
    }
}
