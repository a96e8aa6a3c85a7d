/*
 * Shows a web page chosen by a WebType passed in the intent: the product tutorial from a URL
 * string resource, and every other type from a bundled asset HTML file. The asset file name is
 * looked up by the type's ordinal. initWebViewSetting configures the WebView and attaches
 * mWebViewClient, which intercepts one link scheme and dismisses the bubble. It also attaches
 * MyWebChromeClient for full-screen video and hands downloads to the system DownloadManager.
 * Entering or leaving full-screen video flips the screen orientation, and onConfigurationChanged
 * sets or clears the window's full-screen flags to match.
 */
package com.welnotix.hearingtest.activity

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.WindowManager
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.WebType
import com.welnotix.hearingtest.base.BaseActivity
import com.welnotix.hearingtest.databinding.ActivityWebBinding
import com.welnotix.hearingtest.utils.openActivity

class WebActivity : BaseActivity() {

    private lateinit var binding: ActivityWebBinding

    /**
     * Assigned in onCreate before any page loads and read later by mWebViewClient to decide
     * whether link interception applies.
     */
    private lateinit var type: WebType

    @SuppressLint("JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityWebBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The array must list file names in WebType declaration order, because type.ordinal
        // indexes it: a type with ordinal 2 loads titles[2], and an ordinal past the array's end
        // throws.
        val titles = resources.getStringArray(R.array.web_html_file_name)
        // Without a "type" extra, onCreate returns here and the activity shows an unconfigured,
        // empty WebView.
        type = intent.extras?.getSerializable("type") as WebType? ?: return
        // Settings and clients are applied before loadUrl, so the first page already runs with
        // JavaScript and DOM storage and goes through mWebViewClient.
        initWebViewSetting()
        binding.apply {
            when (type) {
                WebType.PRODUCT_TUTORIALS -> {
                    webView.loadUrl(getString(R.string.Product_tutorial_url))
                }
                else -> webView.loadUrl("file:///android_asset/web/${titles[type.ordinal]}")
            }
        }
    }

    private fun initWebViewSetting() {
        binding.webView.apply {
            val settings = this.settings
            settings.javaScriptEnabled = true

            // 将网页调整至适合webView的大小
            settings.useWideViewPort = true
            // 支持内容重新布局
            settings.loadWithOverviewMode = true
            settings.setSupportZoom(true)
            settings.javaScriptCanOpenWindowsAutomatically = true
            //h5缓存
            settings.domStorageEnabled = true
            webChromeClient = MyWebChromeClient()
            //混合模式(允许https与http混合内容)
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            // mWebViewClient is a property initializer, so it is set when the activity is
            // constructed, before onCreate reaches this call, even though it is declared lower in
            // the class.
            setWebViewClient(mWebViewClient)
            setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
                downloadBySystem(url, contentDisposition, mimeType)
            }
        }
    }

    private val mWebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if (type == WebType.DESTROY_ACCOUNT) {
                val url = request?.url
                if (url != null && url.scheme == "js" && url.authority == "webview") {
                    openActivity(DestroyAccountConfirmActivity::class.java)
                    return true
                }
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Dismisses the bubble whether the page finishes or fails, so a failed load does not
            // leave it on screen.
            dismissBubble()
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            // This overload is also called for failed subresources, so the bubble can close before
            // the main page finishes.
            dismissBubble()
        }
    }

    /**
     * The request downloads only over Wi-Fi and not on metered networks. It saves to the public
     * Downloads folder under a file name guessed from the URL, Content-Disposition and MIME type,
     * and shows a notification while running and after completion.
     */
    private fun downloadBySystem(url: String, contentDisposition: String, mimeType: String) {
        // 指定下载地址
        val request = DownloadManager.Request(Uri.parse(url))
        // 允许媒体扫描，根据下载的文件类型被加入相册、音乐等媒体库
        request.allowScanningByMediaScanner()
        // 设置通知的显示类型，下载进行时和完成后显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // 不允许在计费流量下下载
        request.setAllowedOverMetered(false)
        // 允许该记录在下载管理界面可见
        request.setVisibleInDownloadsUi(true)
        // 允许漫游时下载
        request.setAllowedOverRoaming(true)
        // 允许下载的网络类型
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI)
        // 设置下载文件保存的路径和文件名
        var fileName = URLUtil.guessFileName(url, contentDisposition, mimeType)
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        val downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        // 添加一个下载任务
        val downloadId = downloadManager.enqueue(request)

        // Status is checked once, right after enqueue; only STATUS_SUCCESSFUL shows a toast, and
        // any other status shows nothing.
        val query = DownloadManager.Query().setFilterById(downloadId)
        val cursor = downloadManager.query(query)
        if (cursor.moveToFirst()) {
            val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
            when (status) {
                DownloadManager.STATUS_SUCCESSFUL -> {
                    // 下载完成
                    showToast("Download completed")
                }
            }
        }
        cursor.close()
    }

    inner class MyWebChromeClient : WebChromeClient() {

        /**
         * Holds the callback from the most recent onShowCustomView.
         */
        var mCallback: CustomViewCallback? = null

        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            // Flips the current orientation rather than forcing landscape; onHideCustomView flips
            // it again, which restores the starting orientation if nothing else changed it in
            // between.
            changeScreenOrientation()
            binding.webView.visibility = View.GONE
            binding.customViewContainer.visibility = View.VISIBLE
            // The WebView is hidden and the player view is shown in customViewContainer;
            // onHideCustomView reverses both steps and empties the container.
            binding.customViewContainer.addView(view) // 添加视频播放的控件
            mCallback = callback
            super.onShowCustomView(view, callback)
        }

        override fun onHideCustomView() {
            changeScreenOrientation()
            binding.webView.visibility = View.VISIBLE
            binding.customViewContainer.visibility = View.GONE
            binding.customViewContainer.removeAllViews() // 移除视频播放控件
            super.onHideCustomView()
        }
    }

    private fun changeScreenOrientation() {
        // Any orientation other than portrait, including undefined, switches to portrait.
        requestedOrientation = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys the WebView after the base teardown so its page and resources are released with
        // the activity.
        binding.webView.destroy()
    }

    override fun onConfigurationChanged(config: Configuration) {
        super.onConfigurationChanged(config)
        // Portrait leaves full-screen mode and landscape enters it; any other orientation leaves
        // the window flags unchanged.
        when (config.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
    }
}
