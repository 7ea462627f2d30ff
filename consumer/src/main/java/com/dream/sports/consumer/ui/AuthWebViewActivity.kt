/*
 * Shows a login web page in a WebView and hands its outcome back to the calling activity as a
 * result. onCreate binds views, reads the client extras, builds the view model and configures the
 * WebView, then loads the page; that order matters because later steps use lateinit fields set by
 * earlier ones. ConsumerWebViewClient switches between the loader, the error group and the page as
 * loads start, fail and finish. The page ends the flow by calling DreamAuthJSBridge.postMessage,
 * while back navigation ends it as dismissed. Every exit goes through setResultAndFinish, which
 * always reports RESULT_OK and puts the outcome in bundle strings.
 */
package com.dream.sports.consumer.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import com.dream.sports.consumer.AuthConsumerPlugin
import com.dream.sports.consumer.R
import com.dream.sports.consumer.Utils
import com.dream.sports.consumer.constants.ACTION
import com.dream.sports.consumer.constants.AUTHENTICATE_PAGE_PATH
import com.dream.sports.consumer.constants.AuthActivityResult
import com.dream.sports.consumer.constants.BUNDLE_RESULT_CAUSE
import com.dream.sports.consumer.constants.BUNDLE_RESULT_CODE
import com.dream.sports.consumer.constants.BUNDLE_RESULT_VALUE
import com.dream.sports.consumer.constants.CLIENT_ID
import com.dream.sports.consumer.constants.CLIENT_NAME
import com.dream.sports.consumer.constants.DREAM_AUTH_REDIRECT_URL
import com.dream.sports.consumer.viewmodels.AuthConsumerViewModel
import com.dream.sports.consumer.viewmodels.MyViewModelFactory
import com.dream.sports.pluggermodule.Plugger
import com.dream.sports.pluggermodule.playground.Plugins

internal class AuthWebViewActivity : AppCompatActivity() {


    /**
     * These lateinit fields are set in onCreate, and reading any of them before that throws.
     */
    lateinit var webView: WebView
    lateinit var loaderGroup: Group
    lateinit var genericErrorGroup: Group
    lateinit var retryButton: AppCompatButton
    lateinit var webViewUrl: String
    lateinit var clientId: String
    lateinit var clientName: String
    lateinit var action: String


    private lateinit var viewModel: AuthConsumerViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_consumer_main)
        supportActionBar?.hide()
        initUIElements()
        initClientInfo()
        initViewModel()
        setupWebView()
        openWebView()
    }

    /**
     * Missing extras become empty strings, which openWebView treats as incomplete client info.
     */
    private fun initClientInfo() {
        webViewUrl = intent.extras?.getString(DREAM_AUTH_REDIRECT_URL).orEmpty()
        clientId = intent.extras?.getString(CLIENT_ID).orEmpty()
        clientName = intent.extras?.getString(CLIENT_NAME).orEmpty()
        action = intent.extras?.getString(ACTION).toString()
    }


    /**
     * The factory gets its data source from the plugin registered with Plugger under
     * AUTH_CONSUMER, and ViewModelProvider returns the same view model after configuration
     * changes.
     */
    private fun initViewModel() {
        viewModel =
            ViewModelProvider(
                this,
                MyViewModelFactory(
                    Plugger.getPlugin<AuthConsumerPlugin>(Plugins.AUTH_CONSUMER).getDataSource()
                )
            ).get(
                AuthConsumerViewModel::class.java
            )
    }

    private fun initUIElements() {
        loaderGroup = findViewById(R.id.loaderViewGroup)
        webView = findViewById(R.id.webView)
        retryButton = findViewById(R.id.retryGeneric)
        genericErrorGroup = findViewById(R.id.genericErrorGroup)

        // Back steps through the WebView history first and dismisses only when none is left,
        // sending the intent's action string as the result value.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            if (webView.canGoBack())
                webView.goBack()
            else setResultAndFinish(AuthActivityResult.LOGIN_DISMISSED.status, action)
        }

        retryButton.setOnClickListener {
            // Reloading runs only when the button shows the retry label, which openWebView sets in
            // its no-network branch.
            if (retryButton.text.toString() == getString(R.string.retry)) {
                loaderGroup.visibility = View.VISIBLE
                genericErrorGroup.visibility = View.GONE
                webView.visibility = View.GONE
                openWebView()
            }
        }

        // The loader stays up until the page finishes or an error switches to the error group.
        loaderGroup.visibility = View.VISIBLE
        genericErrorGroup.visibility = View.GONE
        webView.visibility = View.GONE

    }

    override fun onBackPressed() {
        if (webView.canGoBack())
            webView.goBack()
        else setResultAndFinish(AuthActivityResult.LOGIN_DISMISSED.status, action)
    }

    /**
     * JavaScript is enabled so page script can call the bridge through the global name
     * DreamAuthJSBridge, and LOAD_NO_CACHE makes every load, including retries, go to the network.
     */
    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
    private fun setupWebView() {
        webView.webViewClient = ConsumerWebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(DreamAuthJSBridge(), "DreamAuthJSBridge")
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.settings.setSupportZoom(false)
        webView.settings.builtInZoomControls = false
    }

    private fun openWebView() {
        loaderGroup.visibility = View.VISIBLE
        webView.visibility = View.GONE
        // The network check comes before any load, so offline the error group shows with retry
        // text and nothing is requested.
        if (!viewModel.isNetworkConnected()) {
            Log.d("PluggerDAC", "viewModel.isNetworkConnected()")
            genericErrorGroup.visibility = View.VISIBLE
            loaderGroup.visibility = View.GONE
            retryButton.setText(R.string.retry)
            findViewById<AppCompatTextView>(R.id.tryAgainText).setText(R.string.internet_fail)
            findViewById<AppCompatTextView>(R.id.dreamErrorText).setText(R.string.snap)
        } else {
            Log.d("PluggerDAC", "WebViewURL")
            // If the URL, client id or client name is empty, the activity finishes at once with
            // empty code, value and cause. Parameters are joined with "&", so they extend a query
            // that webViewUrl already holds, for example "base?x=1" becomes
            // "base?x=1&client_id=…&client_name=…&source=sdk", with both values passed through
            // Utils.getUrlEncodedString.
            if (webViewUrl.isNotEmpty() && clientId.isNotEmpty() && clientName.isNotEmpty())
                webView.loadUrl("$webViewUrl&client_id=${Utils.getUrlEncodedString(clientId)}&client_name=${Utils.getUrlEncodedString(clientName)}&source=sdk")
            else
                setResultAndFinish()
        }
    }

    /**
     * The result code is always RESULT_OK, so the caller must read BUNDLE_RESULT_CODE to learn the
     * outcome. No call in this class passes cause, so it is always empty.
     */
    private fun setResultAndFinish(
        code: String = "",
        data: String = "",
        cause: String = ""
    ) {


        val bundle = Bundle()
        Log.d("PluggerDAC", "Webview Result")
        bundle.putString(BUNDLE_RESULT_CODE, code)
        bundle.putString(BUNDLE_RESULT_VALUE, data)
        bundle.putString(BUNDLE_RESULT_CAUSE, cause)
        val intent = Intent()
        intent.putExtras(bundle)
        setResult(RESULT_OK, intent);
        finish()
    }


    inner class ConsumerWebViewClient : WebViewClient() {
        /**
         * The two error callbacks set this for the login page, and onPageFinished reads it to pick
         * the error view; without it, onPageFinished would show the WebView with the failed page.
         */
        private var genericError = false

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // A new load (such as Retry's) starts without the previous load's error.
            genericError = false
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            if (!genericError) {
                webView.visibility = View.VISIBLE
                loaderGroup.visibility = View.GONE
                genericErrorGroup.visibility = View.GONE
            } else {
                webView.visibility = View.GONE
                loaderGroup.visibility = View.GONE
                genericErrorGroup.visibility = View.VISIBLE
                Log.d("PluggerDAC", "Something Went Wrong")
            }
        }

        /**
         * Cancelling stops the load without setting genericError or changing any view here.
         */
        override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler,
            error: SslError
        ) {
            handler.cancel()
            Log.d("PluggerDAC", "onReceivedSslError")
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            // Only failures of the login page itself (path "/authenticate") switch to the error
            // view; other resource errors are ignored.
            if (request?.url?.path == "/$AUTHENTICATE_PAGE_PATH") {
                genericError = true
                genericErrorGroup.visibility = View.VISIBLE
                webView.visibility = View.GONE
                loaderGroup.visibility = View.GONE
            }
            super.onReceivedError(view, request, error)
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            // Uses the same path test as onReceivedError, but for responses with an HTTP error
            // status; for example, a 500 on the login page shows the error group, while a failing
            // image request leaves the page visible.
            if (request?.url?.path == "/$AUTHENTICATE_PAGE_PATH") {
                genericError = true
                genericErrorGroup.visibility = View.VISIBLE
                webView.visibility = View.GONE
                loaderGroup.visibility = View.GONE
            }
            super.onReceivedHttpError(view, request, errorResponse)
        }
    }

    inner class DreamAuthJSBridge {
        @JavascriptInterface
        fun postMessage(status: String, data: String) {
            Log.d("PluggerDAC", "DreamAuthJSBridge")
            when (status) {
                AuthActivityResult.LOGIN_SUCCESS.status -> {
                    setResultAndFinish(AuthActivityResult.LOGIN_SUCCESS.status, data)
                }
                AuthActivityResult.CONSENT_NOT_PROVIDED.status -> {
                    setResultAndFinish(AuthActivityResult.CONSENT_NOT_PROVIDED.status, data)
                }
                AuthActivityResult.LOGIN_DISMISSED.status -> {
                    setResultAndFinish(AuthActivityResult.LOGIN_DISMISSED.status, data)
                }
                AuthActivityResult.SOMETHING_WENT_WRONG.status -> {
                    setResultAndFinish(AuthActivityResult.SOMETHING_WENT_WRONG.status, data)
                }
                else -> {
                    setResultAndFinish(AuthActivityResult.SOMETHING_WENT_WRONG.status, data)
                }


            }
        }
    }
}
