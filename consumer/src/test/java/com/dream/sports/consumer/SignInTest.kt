/*
 * Drives the sign-in plug-in end to end under Robolectric against AuthTestHost's stub server. It
 * covers config building, the mediator's authorize request, the web login page and its bridge
 * messages, the provider-app hand-off, load errors, token exchange and the login button. Activity
 * results are delivered by hand and the main looper is idled, so outcomes land in host.login or
 * host.tokens before assertions read them. Failures are checked as status-to-message pairs or
 * message strings, and successes as AuthPacket or TokensResponse.
 */
package com.dream.sports.consumer

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebViewClient
import android.widget.TextView
import com.dream.sports.consumer.constants.AccessScopes
import com.dream.sports.consumer.constants.AuthPacketResult.AuthPacket
import com.dream.sports.consumer.constants.CodeChallengeMethod
import com.dream.sports.consumer.constants.DAuthStatusCodes
import com.dream.sports.consumer.ui.AuthWebViewActivity
import com.dream.sports.consumer.ui.MediatorActivity
import com.dream.sports.consumer.viewmodels.TokensResponse
import com.dream.sports.pluggermodule.Plugger
import com.dream.sports.pluggermodule.config.HttpConfig
import com.dream.sports.pluggermodule.playground.Plugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server, Plugger
     * setup and callback lists.
     */
    private val host = AuthTestHost()

    @After
    fun tearDown() = host.close()

    @Test
    fun configuredPluginStartsWithServiceAndConfig() {
        host.register { setCodeChallengeMethod(CodeChallengeMethod.S256) }
        val plugin = Plugger.getPlugin<AuthConsumerPlugin>(Plugins.AUTH_CONSUMER)
        assertEquals(CodeChallengeMethod.S256, plugin.getAuthConsumerConfig().codeChallengeMethod)
        assertEquals(host.app, plugin.getDataSource().getDevice().context)
        assertTrue(plugin.getAuthConsumerService() is AuthConsumerService)

        val builder = AuthConsumerConfig.Builder(
            clientId = "c", clientName = "n", accessScopes = listOf(AccessScopes.EMAIL),
            loginCallback = host.loginCallback, redirectUri = "r"
        )
        // build before setHttpConfig fails with UninitializedPropertyAccessException, so the HTTP
        // config must be set first.
        assertTrue(runCatching { builder.build() }.exceptionOrNull() is UninitializedPropertyAccessException)
        // The arguments are a header map, a base URL and a retry count of 2, which the assertions
        // below compare against the built config.
        val config = builder.setHttpConfig(HttpConfig(mapOf("x" to "y"), "ignored", 2)).build()
        // OPEN_ID is appended, the base URL comes from the host, and only the retries are kept.
        assertEquals(listOf(AccessScopes.EMAIL, AccessScopes.OPEN_ID), config.accessScopes)
        assertEquals("https://auth.provider.example/", config.httpConfig.baseUrl)
        assertEquals(2, config.httpConfig.retrialConfig)
        assertTrue(config.httpConfig.headerMap.isEmpty())
        assertEquals(Plugins.AUTH_CONSUMER, config.pluginType)
    }

    /** signIn → authorize → login page; returns the mediator's controller, the web view's intent and the web view. */
    private fun openLoginPage(service: AuthConsumerService) = host.signIn(service).let { mediator ->
        val webIntent = awaitWebView(mediator.get())
        // The web view is built from the very intent the mediator started, so its result can later
        // be matched back to that start.
        Triple(mediator, webIntent, host.openWebView(webIntent).get())
    }

    private fun awaitWebView(mediator: Activity): Intent =
        host.awaitStartedForResult(mediator).also {
            assertEquals(AuthWebViewActivity::class.java.name, it.component!!.className)
        }

    @Test
    fun webLoginGivesAuthPacketWithServersCode() {
        val service = host.register { setCodeChallengeMethod(CodeChallengeMethod.S256) }
        val (mediator, webIntent, web) = openLoginPage(service)
        // The page URL carries the stub server's pre-auth session id and then the client id and
        // form-encoded client name (space as +), ending with source=sdk.
        val url = host.loadedUrl(web)!!
        assertTrue(url, url.startsWith(host.server.url() + "/authenticate?preAuthSessionId="))
        assertTrue(url, url.endsWith("&client_id=sample-client&client_name=Sample+App&source=sdk"))

        // The stub server completes the login for the session in this URL and returns the page's
        // data string, which the bridge then passes on as the page would.
        val pageData = host.server.signInOnPage(url)
        host.postMessage(web, "LOGIN_SUCCESS", pageData)
        assertTrue(web.isFinishing)
        host.deliverResult(mediator.get(), webIntent, web)

        // These are the query parameters of the mediator's authorize request, which the packet
        // must echo.
        val sent = host.server.lastRequest("/authorize").query()
        val packet = host.login.first() as AuthPacket
        // The page's data is JSON holding the server's code, and the packet carries that code as
        // authCode.
        assertEquals(pageData, """{"authCode":"${packet.authCode}"}""")
        assertEquals("https://sample.app/callback", packet.redirectUri)
        assertEquals("S256", packet.codeChallengeMethod)
        assertEquals("login", packet.prompt)
        assertEquals("code", packet.responseType)
        assertEquals(sent["state"], packet.state)
        assertEquals(sent["nonce"], packet.nonce)
        assertEquals(sent["code_challenge"], packet.codeChallenge)
        // A SHA-256 digest is 32 bytes, and base64url without padding turns 32 bytes into 43
        // characters.
        assertEquals(43, packet.codeChallenge.length)
        assertTrue(mediator.get().isFinishing)
        // The finished mediator's end adds no failure to the reported success.
        mediator.destroy()
        assertEquals(1, host.login.size)
    }

    @Test
    fun recreatedMediatorKeepsItsRequestAndReportsOnlyTheLogin() {
        val service = host.register { setCodeChallengeMethod(CodeChallengeMethod.S256) }
        val mediator = host.signIn(service)
        // The authorize request is already recorded once the web view's start appears, so both are
        // captured from the first mediator instance.
        host.waitUntil { shadowOf(mediator.get()).peekNextStartedActivityForResult() != null }
        val started = shadowOf(mediator.get()).nextStartedActivityForResult
        val sent = host.server.lastRequest("/authorize")

        // Recreation stands in for a configuration change. The new instance must neither
        // re-authorize nor start a second web view.
        mediator.recreate()
        host.idle()
        // generateSequence takes every start recorded on the new instance until none is left.
        val relaunched = generateSequence { shadowOf(mediator.get()).nextStartedActivityForResult }
        assertTrue(relaunched.none { it.intent.component?.className == AuthWebViewActivity::class.java.name })
        assertTrue(host.login.isEmpty())

        val web = host.openWebView(started.intent).get()
        host.postMessage(web, "LOGIN_SUCCESS", host.server.signInOnPage(host.loadedUrl(web)!!))
        // The web view's result goes to the recreated instance under the request code of the
        // original start.
        shadowOf(mediator.get()).callOnActivityResult(started.requestCode, shadowOf(web).resultCode, shadowOf(web).resultIntent)
        host.idle()
        assertEquals(sent.query()["state"], (host.login.single() as AuthPacket).state)
        assertTrue(mediator.get().isFinishing)
        // The recreated activity sent no second authorize, and its code still goes with its verifier.
        assertSame(sent, host.server.lastRequest("/authorize"))
        service.getTokens("sample-secret", host.tokensCallback)
        host.waitUntil { host.tokens.isNotEmpty() }
        // A token success requires the server to accept the code together with the verifier the
        // first instance created.
        assertTrue(host.tokens.single() is TokensResponse)
    }

    @Test
    fun webLoginEndingsReachTheCallback() {
        val service = host.register()
        // Each page status is paired with the code the callback must get. An unrecognized status
        // falls back to SOMETHING_WENT_WRONG, and "back" means the back button rather than a
        // bridge message.
        val endings = listOf(
            "LOGIN_DISMISSED" to DAuthStatusCodes.LOGIN_CANCELLED,
            "CONSENT_NOT_PROVIDED" to DAuthStatusCodes.CONSENT_DENIED,
            "SOMETHING_WENT_WRONG" to DAuthStatusCodes.SOMETHING_WENT_WRONG,
            "UNKNOWN_STATUS" to DAuthStatusCodes.SOMETHING_WENT_WRONG,
            "back" to DAuthStatusCodes.LOGIN_CANCELLED
        )
        for ((status, expected) in endings) {
            // The same service signs in again on each round, so earlier reports are cleared first.
            host.login.clear()
            val (mediator, webIntent, web) = openLoginPage(service)
            if (status == "back") web.onBackPressed() else host.postMessage(web, status, "")
            host.deliverResult(mediator.get(), webIntent, web)
            // The status is the assertion message, so a failure names the ending that broke.
            assertEquals(status, expected, (host.login.first() as Pair<*, *>).first)
        }

        // Switching accounts opens a new login page, whose result then ends the mediator.
        val (mediator, webIntent, _) = openLoginPage(service)
        // A result coded SWITCH_ACCOUNT is delivered straight to the mediator, as a web view would
        // send it.
        shadowOf(mediator.get()).receiveResult(webIntent, Activity.RESULT_OK, Intent().putExtra("code", "SWITCH_ACCOUNT"))
        host.idle()
        assertFalse(mediator.get().isFinishing)
        assertEquals("SWITCH_ACCOUNT", awaitWebView(mediator.get()).getStringExtra("action"))
    }

    @Test
    fun webLoginEndingWithoutOutcomeFailsOnce() {
        // The web view refuses an empty client name and ends with an empty status.
        val (mediator, webIntent, web) = openLoginPage(host.register { clientName = "" })
        // The web view finishes during its own setup, before any bridge message arrives.
        assertTrue(web.isFinishing)
        host.deliverResult(mediator.get(), webIntent, web)
        assertTrue(mediator.get().isFinishing)
        mediator.destroy()
        // Exactly one report arrives, and it is the failure given when the mediator is destroyed.
        assertEquals(listOf(DAuthStatusCodes.SOMETHING_WENT_WRONG to "Mediator Activity is Destroyed"), host.login)
    }

    /**
     * Installs the package that the share intent below targets, so sign-in goes to that app rather
     * than to the web login.
     */
    private fun installProvider() {
        val info = PackageInfo().apply {
            packageName = "com.dream11.fantasy.cricket.football.kabaddi"
            applicationInfo = ApplicationInfo().apply { packageName = "com.dream11.fantasy.cricket.football.kabaddi"; enabled = true }
        }
        shadowOf(host.app.packageManager).installPackage(info)
    }

    @Test
    fun providerAppResultsReachTheCallbackOrOpenTheWebLogin() {
        installProvider()
        val service = host.register()
        // A null expected code means no failure is reported: either a success packet arrives or
        // the web login opens.
        val results = listOf(
            "LOGIN_SUCCESS" to null,
            "LOGIN_DISMISSED" to DAuthStatusCodes.LOGIN_CANCELLED,
            "CONSENT_NOT_PROVIDED" to DAuthStatusCodes.CONSENT_DENIED,
            "SOMETHING_WENT_WRONG" to DAuthStatusCodes.SOMETHING_WENT_WRONG,
            "LOGGED_OUT" to null,
            "SWITCH_ACCOUNT" to null,
            "OPEN_LOGIN_FLOW" to null
        )
        for ((status, expected) in results) {
            host.login.clear()
            val mediator = host.signIn(service).get()
            val shareIntent = host.awaitStartedForResult(mediator)
            assertEquals("com.plugger.sdk.intent.action.v1.SHARE_PROFILE", shareIntent.action)
            assertEquals("com.dream11.fantasy.cricket.football.kabaddi", shareIntent.`package`)
            // For OPEN_LOGIN_FLOW the code is SOMETHING_WENT_WRONG but the data is
            // OPEN_LOGIN_FLOW, and the expected web login shows that the data wins over the code.
            val code = if (status == "OPEN_LOGIN_FLOW") "SOMETHING_WENT_WRONG" else status
            val data = if (status == "OPEN_LOGIN_FLOW") "OPEN_LOGIN_FLOW" else """{"authCode":"provider-code"}"""
            // errorCause is the text the failure callback must receive alongside the mapped
            // status.
            val result = Intent().putExtra("code", code).putExtra("data", data).putExtra("errorCause", "cause")
            shadowOf(mediator).receiveResult(shareIntent, Activity.RESULT_OK, result)
            host.idle()
            when {
                status == "LOGIN_SUCCESS" -> assertEquals("provider-code", (host.login.first() as AuthPacket).authCode)
                expected != null -> assertEquals(status, expected to "cause", host.login.first())
                else -> {
                    val web = host.awaitStartedForResult(mediator)
                    assertEquals(AuthWebViewActivity::class.java.name, web.component!!.className)
                    // SWITCH_ACCOUNT is passed on as the web view's action, while LOGGED_OUT and
                    // OPEN_LOGIN_FLOW open it with NOOP.
                    val action = if (status == "SWITCH_ACCOUNT") "SWITCH_ACCOUNT" else "NOOP"
                    assertEquals(action, web.getStringExtra("action"))
                    assertTrue(host.login.isEmpty())
                }
            }
        }
    }

    /**
     * Signs in, waits until a report arrives, checks that the mediator ended, and returns that
     * first report as a status-to-message pair.
     */
    private fun failedSignIn(service: AuthConsumerService): Pair<*, *> {
        val mediator = host.signIn(service).get()
        host.waitUntil { host.login.isNotEmpty() }
        assertTrue(mediator.isFinishing)
        return host.login.first() as Pair<*, *>
    }

    @Test
    fun authorizeFailuresReportSomethingWentWrong() {
        // The stub server has no client with this redirect URI, and its error text reaches the
        // callback unchanged.
        val unregistered = host.register(redirectUri = "https://other.app/callback")
        assertEquals(
            DAuthStatusCodes.SOMETHING_WENT_WRONG to "redirect_uri is not registered for this client",
            failedSignIn(unregistered)
        )

        host.login.clear()
        val failing = AuthTestHost.failingServer(500, """{"error":{"code":500,"message":"down","cause":"db"}}""")
        host.pointAt(AuthTestHost.url(failing))
        // The server here answers 500 with a JSON error body. The cause field from that body must
        // appear in the reported message.
        val (status, error) = failedSignIn(host.register())
        failing.stop(0)
        assertEquals(DAuthStatusCodes.SOMETHING_WENT_WRONG, status)
        assertTrue(error.toString(), error.toString().contains("cause=db"))

        host.login.clear()
        // A 200 answer is not treated as success, because the authorize step expects a redirect.
        val notRedirecting = AuthTestHost.failingServer(200, "{}")
        host.pointAt(AuthTestHost.url(notRedirecting))
        assertEquals(DAuthStatusCodes.SOMETHING_WENT_WRONG to "Authorize returned 200", failedSignIn(host.register()))
        notRedirecting.stop(0)

        host.login.clear()
        // Nothing listens on port 1 of the loopback address, so the request fails and the
        // exception's class name appears in the message.
        host.pointAt("http://127.0.0.1:1")
        val (offlineStatus, offlineError) = failedSignIn(host.register())
        assertEquals(DAuthStatusCodes.SOMETHING_WENT_WRONG, offlineStatus)
        assertTrue(offlineError.toString(), offlineError.toString().contains("ConnectException"))
    }

    @Test
    fun offlineLoginPageShowsRetryAndReloadsOnceConnected() {
        host.register()
        val connectivity = shadowOf(host.app.getSystemService(ConnectivityManager::class.java))
        // A null active network makes the device look offline when the web view opens.
        connectivity.setActiveNetworkInfo(null)
        // The web view is opened directly, without a mediator, with its page URL in the
        // redirect_uri extra.
        val intent = Intent(host.app, AuthWebViewActivity::class.java)
            .putExtra("redirect_uri", host.server.url() + "/authenticate?preAuthSessionId=x")
            .putExtra("clientId", "sample-client").putExtra("clientName", "Sample")
        val web = host.openWebView(intent).get()
        val error = web.findViewById<View>(R.id.genericErrorGroup)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals("Retry", web.retryButton.text.toString())
        assertNull(host.loadedUrl(web))

        // Retry while still offline loads nothing and leaves the error in place.
        web.retryButton.performClick()
        assertNull(host.loadedUrl(web))
        connectivity.setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
        web.retryButton.performClick()
        assertEquals(View.GONE, error.visibility)
        // Once a network is connected, Retry hides the error and loads the page with the client
        // parameters appended.
        assertTrue(host.loadedUrl(web)!!.endsWith("&client_id=sample-client&client_name=Sample&source=sdk"))
    }

    @Test
    fun loginPageLoadErrorShowsRetryThatReloads() {
        host.register()
        val intent = Intent(host.app, AuthWebViewActivity::class.java)
            .putExtra("redirect_uri", host.server.url() + "/authenticate?preAuthSessionId=over")
            .putExtra("clientId", "sample-client").putExtra("clientName", "Sample")
        val web = host.openWebView(intent).get()
        val url = host.loadedUrl(web)!!
        // A minimal main-frame request, so the errors below count as failures of the page itself.
        val request = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val client = shadowOf(web.webView).webViewClient
        val error = web.findViewById<View>(R.id.genericErrorGroup)
        val offline = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        }
        val notFound = WebResourceResponse("text/html", "utf-8", 404, "Not Found", emptyMap(), null)
        // A network error and an HTTP 404 must both produce the same error screen and the same
        // recovery.
        for (fail in listOf({ client.onReceivedError(web.webView, request, offline) }, { client.onReceivedHttpError(web.webView, request, notFound) })) {
            // The calls follow the order a page load reports them. The assertions require the
            // error raised mid-load to stay shown after onPageFinished.
            client.onPageStarted(web.webView, url, null)
            fail()
            client.onPageFinished(web.webView, url)
            assertEquals(View.VISIBLE, error.visibility)
            assertEquals(View.GONE, web.webView.visibility)
            assertEquals("Oh snap!", web.findViewById<TextView>(R.id.dreamErrorText).text.toString())

            // This makes the shadow web view report later loads as successful, so the reload that
            // Retry starts clears the error.
            shadowOf(web.webView).performSuccessfulPageLoadClientCallbacks()
            web.retryButton.performClick()
            host.idle()
            assertEquals(View.GONE, error.visibility)
            assertEquals(View.VISIBLE, web.webView.visibility)
        }
    }

    @Test
    fun getTokensDeliversTokensOrTheServersReason() {
        val service = host.register { setCodeChallengeMethod(CodeChallengeMethod.S256) }
        val (mediator, webIntent, web) = openLoginPage(service)
        host.postMessage(web, "LOGIN_SUCCESS", host.server.signInOnPage(host.loadedUrl(web)!!))
        host.deliverResult(mediator.get(), webIntent, web)
        // The server takes only the login's unused code, its verifier and Basic client credentials.
        service.getTokens("sample-secret", host.tokensCallback)
        host.waitUntil { host.tokens.isNotEmpty() }
        val tokens = host.tokens.first() as TokensResponse
        assertTrue(tokens.accessToken.startsWith("access."))
        assertTrue(tokens.idToken.startsWith("id."))
        assertEquals("Bearer", tokens.tokenType)
        // The token type and 3600-second lifetime are the stub server's answer for a valid code
        // exchange.
        assertEquals(3600, tokens.expiresIn)

        // Clears the token list, runs getTokens, waits for a report and returns it. For failures
        // that report is the message string.
        fun failure(secret: String, service: AuthConsumerService = host.register()): Any {
            host.tokens.clear()
            service.getTokens(secret, host.tokensCallback)
            host.waitUntil { host.tokens.isNotEmpty() }
            return host.tokens.first()
        }
        // A wrong secret passes the server's own message through.
        assertEquals("Unknown client or wrong secret", failure("wrong"))
        assertEquals(
            "redirect_uri does not match the client's",
            failure("sample-secret", host.register(redirectUri = "https://other.app/callback"))
        )
        // A 500 yields the error body's cause, while a 404 yields a fixed code instead of the
        // body's text.
        for ((status, expected) in listOf(500 to "db", 404 to "GET_TOKENS_INCORRECT_DATA")) {
            val failing = AuthTestHost.failingServer(status, """{"error":{"code":$status,"message":"down","cause":"db"}}""")
            host.pointAt(AuthTestHost.url(failing))
            assertEquals(expected, failure("sample-secret"))
            failing.stop(0)
        }
        host.pointAt("http://127.0.0.1:1")
        // A connection failure reports a fixed code rather than the exception's text.
        assertEquals("GET_TOKENS_EXCEPTION", failure("sample-secret"))
    }

    @Test
    fun loginButtonOpensSignInAndShowsLoaderUntilMediatorEnds() {
        host.register()
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        // Sets a label and the dark theme. The second button gets no attributes, so it falls back
        // to "Log in" with the default theme.
        val dark = Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.text, "Continue")
            .addAttribute(R.attr.isDarkTheme, "true").build()
        val button = com.dream.sports.consumer.button.DAuthLoginButton(screen.get(), dark)
        val light = com.dream.sports.consumer.button.DAuthLoginButton(screen.get(), Robolectric.buildAttributeSet().build())
        assertEquals("Continue", button.findViewById<android.widget.TextView>(1120).text.toString())
        assertEquals("Log in", light.findViewById<android.widget.TextView>(1120).text.toString())
        // The dark theme draws the label in white.
        assertEquals(
            host.app.getColor(android.R.color.white),
            button.findViewById<android.widget.TextView>(1120).currentTextColor
        )
        screen.get().setContentView(button)

        // The first click starts MediatorActivity and shows the loader. A second click while
        // loading starts nothing.
        button.performClick()
        val started = shadowOf(host.app).nextStartedActivity
        assertEquals(MediatorActivity::class.java.name, started.component!!.className)
        val loader = button.findViewById<View>(1155)
        assertEquals(View.VISIBLE, loader.visibility)
        button.performClick()
        assertNull(shadowOf(host.app).nextStartedActivity)

        screen.pause()
        // The mediator runs its full lifecycle to destruction while the screen is paused. When the
        // screen resumes, the loader is hidden.
        Robolectric.buildActivity(MediatorActivity::class.java, started).setup().pause().stop().destroy()
        screen.resume()
        assertEquals(View.GONE, loader.visibility)

        // Only an attached button watches the activities, and its screen's end releases it.
        val callbacks = Application::class.java.getDeclaredField("mActivityLifecycleCallbacks")
            .apply { isAccessible = true }.get(host.app) as List<*>
        // The application's private list of lifecycle callbacks is read by reflection. Destroying
        // the screen must shrink it by exactly one.
        val watching = callbacks.size
        screen.pause().stop().destroy()
        assertEquals(watching - 1, callbacks.size)
    }
}
