/*
 * Test fixture for the events tests: a stub server, Plugger initialised against it, and helpers
 * that register the plug-in, build events and poll for results. pointAt sets the system property
 * named by CoreClient.SERVER_PROPERTY, which lets tests switch between the stub server and
 * refusing servers mid-test. register and mediator read private fields by reflection, so renaming
 * daggerEventsComponent or eventsMediator breaks them. Every wait goes through waitUntil, which
 * idles the main looper between checks and fails after 10 s.
 */
package com.dream.sports.events

import android.app.Application
import android.os.Looper
import com.dream.sports.events.di.EventsComponent
import com.dream.sports.events.filters.ClientConfigHandler
import com.dream.sports.pluggermodule.Plugger
import com.dream.sports.pluggermodule.base.CoreClient
import com.dream.sports.pluggermodule.config.HttpConfig
import com.dream.sports.pluggermodule.config.PluggerClientConfig
import com.dream.sports.pluggermodule.config.PluggerConfig
import com.dream.sports.pluggermodule.database.EventsDatabase
import com.dream.sports.stubserver.StubServer
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The host app's part in the events tests: stub server, Plugger and the events plug-in. */
internal class EventsTestHost {
    /**
     * Port 0 lets the OS pick a free port; url() reports the actual one.
     */
    val server = StubServer(0).also { it.start() }
    val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A thread-safe list, because the callback may run on a thread other than the polling test's.
     */
    val destinations = CopyOnWriteArrayList<HashMap<String, Event>>()
    val callback = object : IEventCallback {
        override fun sendEventToDestinations(destinationMap: HashMap<String, Event>) {
            destinations.add(destinationMap)
        }

        override fun error(throwable: Throwable) {}
    }

    /**
     * The server property is set before Plugger.init. ClientConfigHandler's fields live outside
     * any instance, so they are reset here for every test.
     */
    init {
        pointAt(server.url())
        Plugger.init(app, PluggerConfig(PluggerClientConfig("sample-api-key", server.url())))
        ClientConfigHandler.dataFetched = false
        ClientConfigHandler.defaultDestinationsMap.clear()
        ClientConfigHandler.eventsReversedActionMap.clear()
    }

    fun pointAt(url: String) = System.setProperty(CoreClient.SERVER_PROPERTY, url)

    fun close() {
        server.stop()
        System.clearProperty(CoreClient.SERVER_PROPERTY)
    }

    fun builder() = EventsConfig.Builder(
        HttpConfig(baseUrl = "https://events.example/"),
        EventsBlacklistingConfig("https://config.example")
    )

    /** Registers the plug-in and waits until its device props are loaded. */
    fun register(config: EventsConfig): BaseEventService {
        val plugin = EventsPlugin()
        Plugger.register(plugin, config)
        // Reads the plug-in's private Dagger component to reach the global props manager.
        val component = EventsPlugin::class.java.getDeclaredField("daggerEventsComponent")
            .apply { isAccessible = true }.get(plugin) as EventsComponent
        // "device_name" appearing in the global props marks the point at which the device props
        // have loaded.
        waitUntil { component.provideGlobalPropsManager().globalProps.containsKey("device_name") }
        return plugin.getEventsService()
    }

    fun mediator(service: BaseEventService) = EventService::class.java.getDeclaredField("eventsMediator")
        .apply { isAccessible = true }.get(service) as EventsMediator

    /**
     * With no destinations given, the event carries an empty list, which lets client config choose
     * them. Every event carries "source" = "test".
     */
    fun event(name: String, priority: Boolean = false, vararg destinations: com.dream.sports.events.filters.EventDestinations) =
        Event(name, hashMapOf("source" to "test"), destinations.toList(), priority)

    fun received(): List<JsonObject> = server.receivedEvents()

    fun names() = received().map { it["eventName"].asString }

    /**
     * use closes the database after reading; an empty list is passed as the second argument.
     */
    fun storedRows(type: String) = EventsDatabase(app).use { it.retrieveAll(type, emptyList()) }

    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            // check throws IllegalStateException("timed out") once 10 s have passed without the
            // condition holding.
            check(System.currentTimeMillis() < end) { "timed out" }
            // Idling runs work posted to the main looper, which Robolectric does not run on its
            // own.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    companion object {
        /** A server that answers every request with 503, after [delayMillis]. */
        fun refusingServer(delayMillis: Long = 0): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Sleeps for delayMillis, then replies 503; a length of -1 means the response has no
            // body.
            createContext("/") { Thread.sleep(delayMillis); it.sendResponseHeaders(503, -1); it.close() }
            start()
        }

        fun url(server: HttpServer) = "http://127.0.0.1:${server.address.port}"
    }
}
