/*
 * Shows a title bar and a WebView that either loads a remote page or renders an HTML fragment
 * passed in the starting intent. onCreate reads the "title", "url" and "content" extras and
 * configures the WebView. It then picks one source: a non-empty url wins, and otherwise the
 * content is wrapped by getHtmlData into a full document. With neither extra the view stays blank
 * under the title.
 */
package qi.saoma.com.newbarcodereader

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient


import qi.saoma.com.newbarcodereader.base.BaseActivity

class HTMLActivity : BaseActivity(), View.OnClickListener {
    /**
     * These lazy lookups resolve on first use, so they must not be touched before setContentView
     * in onCreate has run, or findViewById finds nothing.
     */
    private val ivBack by lazy { findViewById<View>(R.id.ivBack) }
    private val text_title by lazy { findViewById<android.widget.TextView>(R.id.text_title) }
    private val web_view by lazy { findViewById<android.webkit.WebView>(R.id.web_view) }

    override fun onClick(view: View) {
        when (view.getId()) {
            R.id.ivBack -> finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_htmlactivity)
        var html: String? = null

        var bundle = intent
        var title = bundle.getStringExtra("title")
        var url = bundle.getStringExtra("url")
        var content = bundle.getStringExtra("content")

        ivBack.setOnClickListener(this)
        text_title.text = title
        // Every load goes to the network instead of the cache, so a reopened page shows current
        // content.
        web_view.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        web_view.settings.setSupportZoom(false)
        web_view.settings.useWideViewPort = true
        web_view.settings.javaScriptCanOpenWindowsAutomatically = true
        web_view.settings.allowFileAccess = true
        web_view.settings.allowUniversalAccessFromFileURLs = false
        web_view.settings.allowFileAccessFromFileURLs = false
        web_view.settings.allowContentAccess = true
        web_view.settings.domStorageEnabled = true
        web_view.settings.databaseEnabled = true
        web_view.settings.javaScriptEnabled = true
        web_view.webChromeClient = WebChromeClient()
        web_view.webViewClient = WebViewClient()
        web_view.settings.pluginState = WebSettings.PluginState.ON
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later an HTTPS page may not pull in HTTP resources; older versions
            // keep the platform default.
            web_view.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        if (!TextUtils.isEmpty(url)) {
            // TextUtils.isEmpty gives no smart cast, so this second check is what lets url be
            // passed as non-null.
            if (url != null) {
                web_view.loadUrl(url)
            }
        } else {
            val ws = web_view.settings
            ws.allowFileAccess = true
            web_view.settings.pluginState = WebSettings.PluginState.ON
            if (content != null) {
                html = getHtmlData(content)

                if (html != null) {
                    // With no base URL the data is taken as it is, so a '#' or '%' in the content
                    // stays part of the page.
                    web_view.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
                }
            }

        }
    }
    /**
     * Wraps a body fragment in html, head and body tags. The viewport meta fits the page to the
     * device width with zoom off, and the style caps images at the view width while keeping their
     * aspect ratio.
     */
    private fun getHtmlData(bodyHTML: String): String {
        var head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style>"
        return "$head</head><body>$bodyHTML</body></html>"
    }
}
