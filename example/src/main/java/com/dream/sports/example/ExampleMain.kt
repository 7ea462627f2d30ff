/*
 * Runs the example app under Robolectric as a script. main runs AppRun through JUnitCore and exits
 * with the result. AppRun starts a stub server and points the core server property at it. It then
 * walks one pass: login through MainActivity, MediatorActivity and the web page; a token fetch;
 * three events; a flag fetch and reads; then logout. Every wait goes through awaitNotNull, which
 * idles the main looper and polls for up to 10 s. The steps depend on each other: tokens need the
 * login code, and logout clears the stored flags.
 */
package com.dream.sports.example

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import com.dream.sports.consumer.AuthConsumerPlugin
import com.dream.sports.consumer.AuthConsumerService
import com.dream.sports.consumer.ITokensCallback
import com.dream.sports.consumer.ui.MediatorActivity
import com.dream.sports.consumer.viewmodels.TokensResponse
import com.dream.sports.events.Event
import com.dream.sports.events.EventsPlugin
import com.dream.sports.events.filters.EventDestinations
import com.dream.sports.feature.FeatureFlagPlugin
import com.dream.sports.pluggermodule.Plugger
import com.dream.sports.pluggermodule.PluggerEvents
import com.dream.sports.pluggermodule.base.CoreClient
import com.dream.sports.pluggermodule.playground.Plugins
import com.dream.sports.stubserver.StubServer
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import kotlin.system.exitProcess

/**
 * The example's start: the app under Robolectric, the Android host here, beside the stub server. JUnit
 * is only how Robolectric starts an app; the one "test" below is the app's run, not a check.
 */
object ExampleMain {
    @JvmStatic
    fun main(args: Array<String>) {
        // Each failure's trace is printed, and the exit status is 0 only if the run succeeded.
        val result = JUnitCore.runClasses(AppRun::class.java)
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class AppRun {
    @Test
    fun run() {
        val server = StubServer(0).also { it.start() }
        // Set before the app's plug-ins send anything, so every request reaches this stub server.
        System.setProperty(CoreClient.SERVER_PROPERTY, server.url())
        println("Stub server on ${server.url()}")
        // The cast requires Robolectric to have created ExampleApp as the application.
        val app = RuntimeEnvironment.getApplication() as ExampleApp

        // The user taps the login button; the plug-in authorizes and opens its login page.
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The content view's first child is the layout, and that layout's first child is the login
        // button.
        val layout = screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        layout.getChildAt(0).performClick()
        // The click starts an activity for result; its intent is read from the shadow and used to
        // start MediatorActivity.
        val tapped = shadowOf(screen).nextStartedActivityForResult.intent
        val mediator = Robolectric.buildActivity(MediatorActivity::class.java, tapped).setup().get()
        // The mediator may start the web activity after setup, so this polls for it.
        val webIntent = awaitNotNull { shadowOf(mediator).nextStartedActivityForResult }.intent
        @Suppress("UNCHECKED_CAST")
        val web = Robolectric.buildActivity(Class.forName(webIntent.component!!.className) as Class<Activity>, webIntent).setup().get()
        val webView = web.findViewById<WebView>(com.dream.sports.consumer.R.id.webView)
        val url = shadowOf(webView).lastLoadedUrl
        println("Login page: $url")

        // Robolectric's WebView runs no script, so this plays the page: Sign in, then its bridge call.
        val code = server.signInOnPage(url)
        val bridge = shadowOf(webView).getJavascriptInterface("DreamAuthJSBridge")
        // The bridge object is called by reflection with "LOGIN_SUCCESS" and the code, as the
        // page's script would do.
        bridge.javaClass.getMethod("postMessage", String::class.java, String::class.java)
            .invoke(bridge, "LOGIN_SUCCESS", code)
        // Hands the web activity's result back to the mediator as if that activity had finished.
        shadowOf(mediator).receiveResult(webIntent, shadowOf(web).resultCode, shadowOf(web).resultIntent)
        idle()

        val signIn = Plugger.getPlugin<AuthConsumerPlugin>(Plugins.AUTH_CONSUMER).getAuthConsumerService() as AuthConsumerService
        val lines = CopyOnWriteArrayList<String>()
        signIn.getTokens("sample-secret", object : ITokensCallback {
            override fun onSuccess(tokens: TokensResponse) {
                lines.add("Tokens: access=${tokens.accessToken} refresh=${tokens.refreshToken} id=${tokens.idToken} type=${tokens.tokenType} expiresIn=${tokens.expiresIn}")
            }

            override fun onFailure(error: Throwable, errorMsg: String) {
                lines.add("Tokens failed: $errorMsg")
            }
        })
        // Waits for the first line, whether it reports success or failure.
        println(awaitNotNull { lines.firstOrNull() })

        val events = Plugger.getPlugin<EventsPlugin>(Plugins.EVENTS).getEventsService()
        events.addGlobalProps(hashMapOf("screen" to "main"))
        events.fireEvents(listOf("app_open", "login_tapped", "login_done").map {
            Event(it, hashMapOf("step" to it), listOf(EventDestinations.IN_HOUSE), false)
        })
        // Three events fill ExampleApp's batch of 3, so they arrive together.
        awaitNotNull { server.receivedEvents().takeIf { it.size >= 3 } }
        server.receivedEvents().forEach { println("Server received: $it") }

        val flags = Plugger.getPlugin<FeatureFlagPlugin>(Plugins.FEATURE_FLAG).getFeatureFlagService()
        flags.fetchFeatureFlags(app.flagsCallback)
        val prefs = app.getSharedPreferences("plugger_core", 0)
        // A timestamp above 0 shows that the fetch result was stored.
        awaitNotNull { prefs.getLong("config_fetched_timestamp", 0).takeIf { it > 0 } }
        // The short sleep and idle let main-thread work still pending from the fetch run before
        // the values are read.
        Thread.sleep(100)
        idle()
        println("Flag checkout_title = ${flags.getStringValue("checkout_title")} (${flags.getValue("checkout_title").source})")
        println("Flag new_checkout = ${flags.getBooleanValue("new_checkout")}, max_items = ${flags.getIntValue("max_items")}")
        println("Toggle checkout.discount = ${flags.getDoubleValue("checkout", "discount")}")

        Plugger.notify(PluggerEvents.USER_LOGGED_OUT)
        // Logout is done once both the stored flags and the fetch timestamp are gone from
        // plugger_core.
        awaitNotNull { prefs.takeIf { !it.contains("feature_flag_plugger") && !it.contains("config_fetched_timestamp") } }
        println("Logged out: stored flags cleared")
        server.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Idles first so that posted work runs before each read, and returns the first non-null value.
     */
    private fun <T> awaitNotNull(read: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            read()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
