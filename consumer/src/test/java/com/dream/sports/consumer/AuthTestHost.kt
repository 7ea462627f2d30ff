/*
 * Gives each sign-in test a started stub server, Plugger initialized against it, and two callbacks
 * that record every outcome in lists the tests read back. A test calls register to build and
 * register an AuthConsumerPlugin and get its service. It then uses signIn, awaitStartedForResult,
 * openWebView, postMessage and deliverResult to drive the mediator and web view by hand under
 * Robolectric. pointAt switches the server system property to another address, and close stops the
 * stub server and clears that property. waitUntil and idle run the main looper so posted work
 * reaches the callbacks before the test asserts.
 */
package com.dream.sports.consumer

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import com.dream.sports.consumer.constants.AuthPacketResult
import com.dream.sports.consumer.constants.DAuthStatusCodes
import com.dream.sports.consumer.ui.AuthWebViewActivity
import com.dream.sports.consumer.ui.MediatorActivity
import com.dream.sports.consumer.viewmodels.TokensResponse
import com.dream.sports.pluggermodule.Plugger
import com.dream.sports.pluggermodule.base.CoreClient
import com.dream.sports.pluggermodule.config.HttpConfig
import com.dream.sports.pluggermodule.config.PluggerClientConfig
import com.dream.sports.pluggermodule.config.PluggerConfig
import com.dream.sports.stubserver.StubServer
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The host app's part in the sign-in tests: stub server, Plugger, the plug-in and its callbacks. */
internal class AuthTestHost {
    /**
     * Port 0 lets the system pick a free port, and url() then reports the bound address. The
     * server is started here so that init can point at it.
     */
    val server = StubServer(0).also { it.start() }
    val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Successes are stored as the packet or response object and failures as a status-to-message
     * Pair (login) or a message string (tokens), so tests tell them apart by type. Copy-on-write
     * lists let callbacks add entries while the test thread polls them in waitUntil.
     */
    val login = CopyOnWriteArrayList<Any>()
    val tokens = CopyOnWriteArrayList<Any>()

    val loginCallback = object : IAuthLoginCallback {
        override fun onSuccess(authPacket: AuthPacketResult) {
            login.add(authPacket)
        }

        override fun onFailure(status: DAuthStatusCodes, error: String) {
            login.add(status to error)
        }
    }

    val tokensCallback = object : ITokensCallback {
        override fun onSuccess(tokens: TokensResponse) {
            // The qualified this is needed because the parameter named tokens shadows the list
            // here. In onFailure below, no parameter shadows it, so the bare name is the list.
            this@AuthTestHost.tokens.add(tokens)
        }

        override fun onFailure(error: Throwable, errorMsg: String) {
            tokens.add(errorMsg)
        }
    }

    /**
     * Both the server property and Plugger's client config get the stub server's URL, so a test
     * talks to it unless it calls pointAt.
     */
    init {
        pointAt(server.url())
        Plugger.init(app, PluggerConfig(PluggerClientConfig("sample-api-key", server.url())))
    }

    /**
     * Tests call this mid-test to send later requests to a failing server or to a port where
     * nothing listens.
     */
    fun pointAt(url: String) {
        System.setProperty(CoreClient.SERVER_PROPERTY, url)
    }

    fun close() {
        server.stop()
        // Clearing the property keeps a redirected URL from carrying over to the next test in the
        // same JVM.
        System.clearProperty(CoreClient.SERVER_PROPERTY)
    }

    fun register(
        redirectUri: String = "https://sample.app/callback",
        configure: AuthConsumerConfig.Builder.() -> Unit = {}
    ): AuthConsumerService {
        // configure runs after setHttpConfig and before build, so a test can override clientName
        // or the code challenge method. Each call registers a new plugin instance, and the result
        // is cast to the concrete service class.
        val config = AuthConsumerConfig.Builder(
            clientId = "sample-client",
            clientName = "Sample App",
            loginCallback = loginCallback,
            redirectUri = redirectUri
        ).setHttpConfig(HttpConfig()).apply(configure).build()
        val plugin = AuthConsumerPlugin()
        Plugger.register(plugin, config)
        return plugin.getAuthConsumerService() as AuthConsumerService
    }

    /** signIn() starts MediatorActivity, which authorizes at once. */
    fun signIn(service: AuthConsumerService): ActivityController<MediatorActivity> {
        service.signIn()
        // Robolectric only records starts. This takes the recorded intent from the application's
        // queue, and the next lines build a real MediatorActivity from it; setup runs create,
        // start and resume.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MediatorActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(MediatorActivity::class.java, intent).setup()
    }

    /** The next activity that [activity] started for a result, once it has. */
    fun awaitStartedForResult(activity: Activity): Intent {
        // The mediator starts its child only after background work, so this polls. peek leaves the
        // entry in place for the next line to take.
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        return shadowOf(activity).nextStartedActivityForResult.intent
    }

    fun openWebView(intent: Intent): ActivityController<AuthWebViewActivity> =
        Robolectric.buildActivity(AuthWebViewActivity::class.java, intent).setup()

    /**
     * Null when the web view has loaded nothing, as when it opens offline.
     */
    fun loadedUrl(web: AuthWebViewActivity): String? = shadowOf(web.webView).lastLoadedUrl

    /** What the page's script does: its bridge call, made on the registered interface. */
    fun postMessage(web: AuthWebViewActivity, status: String, data: String) {
        // The bridge is looked up under the name the activity registered, so calling it stands in
        // for the page's script without a JavaScript engine.
        val bridge = shadowOf(web.webView).getJavascriptInterface("DreamAuthJSBridge") as AuthWebViewActivity.DreamAuthJSBridge
        bridge.postMessage(status, data)
    }

    /** Hands the finished child's result back to the activity that started it. */
    fun deliverResult(parent: Activity, requestIntent: Intent, child: Activity) {
        // A finished child's result is not routed automatically. receiveResult matches
        // requestIntent to the parent's pending start and calls its onActivityResult, and idle
        // then runs the work that call posted.
        shadowOf(parent).receiveResult(requestIntent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        idle()
    }

    fun waitUntil(condition: () -> Boolean) {
        // The deadline is 10 seconds, after which check throws IllegalStateException "timed out".
        // Each round idles the main looper so posted callbacks run, then sleeps 10 ms to let
        // background threads move on.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
            Thread.sleep(10)
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    companion object {
        /** A server that answers every request with [status] and [body], for the server-error paths. */
        fun failingServer(status: Int, body: String): HttpServer =
            HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
                // Context "/" matches every path. The length sent is the byte count, and closing
                // the body through use ends the exchange.
                createContext("/") { exchange ->
                    val bytes = body.toByteArray()
                    exchange.responseHeaders.add("Content-Type", "application/json")
                    exchange.sendResponseHeaders(status, bytes.size.toLong())
                    exchange.responseBody.use { it.write(bytes) }
                }
                // The server is started before it is returned. It was bound to port 0, so
                // url(server) reads the port actually chosen.
                start()
            }

        fun url(server: HttpServer) = "http://127.0.0.1:${server.address.port}"
    }
}
