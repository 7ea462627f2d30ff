/*
 * Robolectric tests of the feature-flag plug-in against StubServer. Each test registers a
 * FeatureFlagPlugin whose config shares one callback and one defaults map, fetches through
 * fetch(), and reads values through the service. The callback appends "success" or the failure
 * message to results. fetch clears that list, calls the service and expects exactly one entry.
 * Stored flags, the fetch timestamp and Plugger's init outlive a registration within a test. The
 * tests use them to check the fallback from storage, the fetch interval and the clearing on
 * logout.
 */
package com.dream.sports.feature

import android.app.Activity
import android.os.Looper
import com.dream.sports.feature.constants.FlagSource
import com.dream.sports.pluggermodule.Plugger
import com.dream.sports.pluggermodule.PluggerEvents
import com.dream.sports.pluggermodule.PluggerUser
import com.dream.sports.pluggermodule.base.CoreClient
import com.dream.sports.pluggermodule.config.HttpConfig
import com.dream.sports.pluggermodule.config.PluggerClientConfig
import com.dream.sports.pluggermodule.config.PluggerConfig
import com.dream.sports.stubserver.StubServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeatureFlagsTest {
    private val server = StubServer(0).also { it.start() }
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Thread-safe, because the callback can run on a thread other than the test's.
     */
    private val results = CopyOnWriteArrayList<String>()
    private val callback = object : IFeatureFlagCallback {
        override fun onSuccess() {
            results.add("success")
        }

        override fun onFailure(throwable: Throwable) {
            results.add(throwable.message.toString())
        }
    }
    /**
     * A flag named "defaults" with two variables. Tests expect its variables to resolve both at
     * the top level, with STATIC source, and as a toggle under "defaults".
     */
    private val defaults = hashMapOf(
        "defaults" to hashMapOf<String, Any>("fallback_key" to "fromDefaults", "fallback_number" to 4)
    )

    /**
     * The property must be set before init. setUser supplies the guest-id and user-id headers
     * checked later.
     */
    init {
        System.setProperty(CoreClient.SERVER_PROPERTY, server.url())
        start("sample-api-key")
        PluggerUser.setUser("guest-1", "user-1")
    }

    private fun start(apiKey: String) =
        Plugger.init(app, PluggerConfig(PluggerClientConfig(apiKey, "https://flags.example/")))

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(CoreClient.SERVER_PROPERTY)
    }

    /**
     * The default configure lambda leaves the builder unchanged.
     */
    private fun register(configure: FeatureFlagConfig.Builder.() -> FeatureFlagConfig.Builder = { this }): FeatureFlagPlugin {
        val config = FeatureFlagConfig.Builder(callback).httpConfig(HttpConfig()).defaultValues(defaults).configure().build()
        return FeatureFlagPlugin().also { Plugger.register(it, config) }
    }

    private fun fetch(service: BaseFeatureFlagService): String {
        results.clear()
        service.fetchFeatureFlags(callback)
        awaitResult()
        // single() fails if the callback reported twice.
        return results.single()
    }

    private fun awaitResult() {
        val end = System.currentTimeMillis() + 10_000
        while (results.isEmpty()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Idling runs callbacks posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun initFetchesFlagsWhenAsked() {
        val service = register { shouldFetchOnInit(true) }.getFeatureFlagService()
        awaitResult()
        assertEquals(listOf("success"), results)
        assertEquals("Pay now", service.getStringValue("checkout_title"))
    }

    @Test
    fun fetchSendsDeviceAndUserAndHonoursIntervalErrorsAnd304() {
        val service = register().getFeatureFlagService()
        // The request must carry the api-key, guest and user headers, and a body with platform,
        // app name and device model.
        assertEquals("success", fetch(service))
        val request = server.lastRequest("/flags")
        assertEquals("sample-api-key", request.headers()["api-key"])
        assertEquals("guest-1", request.headers()["guest-id"])
        assertEquals("user-1", request.headers()["user-id"])
        val body = JsonParser.parseString(request.body()).asJsonObject
        assertEquals("android", body["platform"].asString)
        assertEquals(app.packageName, body["app_name"].asString)
        assertEquals(android.os.Build.MODEL, body["device"].asString)

        // A second fetch right away, with the default interval, is refused with this message.
        assertEquals("Last fetched before 120s, wait before fetching again", fetch(service))

        // The short sleeps let the clock move past the previous fetch before the next fetch with a
        // zero interval.
        Thread.sleep(5)
        val again = register { fetchInterval(0) }.getFeatureFlagService()
        assertEquals("success", fetch(again))
        Thread.sleep(5)
        // The repeat fetch sends the last-modified value back and gets 304. This reports as a
        // failure, but the flags stay.
        assertTrue(fetch(again).startsWith("Failed with code 304"))
        assertEquals("1700000000000", server.lastRequest("/flags").headers()["last-modified"])
        assertEquals("Pay now", again.getStringValue("checkout_title"))

        // Re-init with another key; the server answers the fetch with "Unknown api-key".
        start("unknown-key")
        Thread.sleep(5)
        assertEquals("Unknown api-key", fetch(register { fetchInterval(0) }.getFeatureFlagService()))

        // A 200 without a body changes no flag.
        val empty = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Replies 200 with no body; the fetch counts as success, and the stored value stays.
            createContext("/") { it.sendResponseHeaders(200, -1); it.close() }
            start()
        }
        // From here, every request goes to the empty-reply server.
        System.setProperty(CoreClient.SERVER_PROPERTY, "http://127.0.0.1:${empty.address.port}")
        Thread.sleep(5)
        val unchanged = register { fetchInterval(0) }.getFeatureFlagService()
        assertEquals("success", fetch(unchanged))
        empty.stop(0)
        assertEquals("Pay now", unchanged.getStringValue("checkout_title"))
    }

    data class Theme(val color: String)

    @Test
    fun valuesComeFromServerThenStorageThenDefaults() {
        val service = register().getFeatureFlagService()
        assertEquals("success", fetch(service))
        assertTrue(service.getBooleanValue("new_checkout"))
        assertEquals(7, service.getIntValue("max_items"))
        assertEquals(2.5, service.getDoubleValue("discount"), 0.0)
        assertEquals(JsonParser.parseString("""{"theme":{"color":"red"}}"""), service.getJsonObjectValue("theme"))
        // A flag whose variables are an object and an array comes first, and the others still follow it.
        assertEquals(JsonParser.parseString("""{"avatar":{"size":2}}"""), service.getJsonObjectValue("avatar"))
        assertEquals(JsonParser.parseString("""{"theme":{"color":"red"}}"""), service.getJsonObjectValueOrDefault("theme", JsonObject()))
        assertEquals(Theme("red"), service.getGenericObjectValue("theme", Theme::class.java))
        assertEquals(FlagSource.SERVER, service.getValue("checkout_title").source)
        assertTrue(service.getBooleanValueOrDefault("new_checkout", false))
        /**
         * checkout_title is a string, so the int read falls back to the given 3.
         */
        assertEquals(3, service.getIntValueOrDefault("checkout_title", 3))
        assertEquals(7, service.getIntValueOrDefault("max_items", 3))
        assertEquals(2.5, service.getDoubleValueOrDefault("discount", 0.0), 0.0)
        assertEquals("Pay now", service.getStringValueOrDefault("checkout_title", "x"))
        // Toggles read a variable inside a named flag.
        assertTrue(service.getBooleanValue("checkout", "new_checkout"))
        assertEquals("Pay now", service.getStringValue("checkout", "checkout_title"))
        assertEquals(7, service.getIntValue("checkout", "max_items"))
        assertEquals(2.5, service.getDoubleValue("checkout", "discount"), 0.0)
        assertEquals(JsonParser.parseString("""{"max_items":7}"""), service.getJsonObjectValue("checkout", "max_items"))

        /**
         * A new registration that does not fetch reads the values saved by the fetch above, with
         * STORAGE as the source.
         */
        val restarted = register().getFeatureFlagService()
        assertEquals(FlagSource.STORAGE, restarted.getValue("checkout_title").source)
        assertEquals("Pay now", restarted.getStringValue("checkout_title"))
        assertEquals("Pay now", restarted.getStringValue("checkout", "checkout_title"))
        assertEquals(7, restarted.getIntValue("checkout", "max_items"))

        assertEquals("fromDefaults", restarted.getStringValue("fallback_key"))
        assertEquals(FlagSource.STATIC, restarted.getValue("fallback_key").source)
        /**
         * Although the static default exists, the OrDefault form returns the caller's "x".
         */
        assertEquals("x", restarted.getStringValueOrDefault("fallback_key", "x"))
        assertEquals(4, restarted.getIntValue("fallback_number"))
        assertEquals("fromDefaults", restarted.getStringValue("defaults", "fallback_key"))
        /**
         * A missing flag reports NULL source and an empty value, and the typed getters give false,
         * 0, 0.0 and "".
         */
        assertEquals(FlagSource.NULL, restarted.getValue("missing").source)
        assertEquals("", restarted.getValue("missing").value)
        assertFalse(restarted.getBooleanValue("missing"))
        assertEquals(0, restarted.getIntValue("missing"))
        assertEquals(0.0, restarted.getDoubleValue("missing"), 0.0)
        assertEquals("", restarted.getStringValue("missing", "x"))
        /**
         * A string flag cannot become a Theme, so the generic read gives null.
         */
        assertEquals(null, restarted.getGenericObjectValue("checkout_title", Theme::class.java))
    }

    @Test
    fun logoutClearsStoredFlagsAndHeaders() {
        val plugin = register()
        assertEquals("success", fetch(plugin.getFeatureFlagService()))
        val prefs = app.getSharedPreferences("plugger_core", 0)
        assertTrue(prefs.contains("feature_flag_plugger"))

        Plugger.notify(PluggerEvents.USER_LOGGED_OUT)
        val end = System.currentTimeMillis() + 10_000
        // Polls without idling the main looper until all three keys are gone from plugger_core.
        while (prefs.contains("feature_flag_plugger") || prefs.contains("feature_flag_plugger_legacy") || prefs.contains("config_fetched_timestamp")) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
        // With storage cleared, checkout_title has no source, but the static defaults still
        // answer.
        val restarted = register().getFeatureFlagService()
        assertEquals(FlagSource.NULL, restarted.getValue("checkout_title").source)
        assertEquals("fromDefaults", restarted.getStringValue("fallback_key"))
    }

    @Test
    fun logoutFetchesAgainForTheNewUserWhenAsked() {
        val config = FeatureFlagConfig.Builder(callback).httpConfig(HttpConfig()).defaultValues(defaults)
            .shouldFetchOnLogout(true).fetchInterval(0).build()
        val service = FeatureFlagPlugin().also { Plugger.register(it, config) }.getFeatureFlagService()
        assertEquals("success", fetch(service))
        Thread.sleep(5)
        assertTrue(fetch(service).startsWith("Failed with code 304"))

        // The interval is raised to 120 after the 304. The logout fetch is still expected to
        // succeed, so the interval does not hold it back.
        config.configFetchInterval = 120
        PluggerUser.setUser("guest-new", "")
        results.clear()
        Plugger.notify(PluggerEvents.USER_LOGGED_OUT)
        awaitResult()
        assertEquals(listOf("success"), results)
        val headers = server.lastRequest("/flags").headers()
        // After logout, the new request carries no last-modified and, with an empty user id, no
        // user-id header.
        assertFalse(headers.containsKey("last-modified"))
        assertFalse(headers.containsKey("user-id"))
        assertEquals("guest-new", headers["guest-id"])
        assertEquals("Pay now", service.getStringValue("checkout_title"))
    }

    @Test
    fun comingToTheForegroundFetchesOnlyOutsideTheCacheWindow() {
        val service = register { shouldFetchOnForeground(true).fetchInterval(0) }.getFeatureFlagService()
        val prefs = app.getSharedPreferences("plugger_core", 0)
        // Setting up the activity brings the app to the foreground, which triggers the first
        // fetch.
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        val end = System.currentTimeMillis() + 10_000
        while (prefs.getLong("config_fetched_timestamp", 0) == 0L) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
        assertEquals("Pay now", service.getStringValue("checkout_title"))
        val fetchedAt = prefs.getLong("config_fetched_timestamp", 0)

        Thread.sleep(5)
        // A background-to-foreground cycle even with fetchInterval(0) is expected not to fetch
        // again, which leaves the timestamp unchanged after 200 ms.
        screen.pause().stop()
        screen.start()
        Thread.sleep(200)
        assertEquals(fetchedAt, prefs.getLong("config_fetched_timestamp", 0))
    }
}
