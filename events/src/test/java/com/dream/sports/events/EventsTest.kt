/*
 * Robolectric tests that drive the events plug-in end to end. Each test builds an EventsConfig
 * through the shared EventsTestHost and registers a fresh plug-in with Plugger. It then fires
 * events and polls until the expected state appears: the stub server's received list, the
 * callback's destination maps, or the events database. Several tests read the service's
 * EventsMediator by reflection to inspect or seed its entries, fail queue and wait queue. Some
 * state outlives a single registration: ClientConfigHandler's fields, the plugger_core preferences
 * and the database. Tests that depend on that state reset it or wait on it explicitly.
 */
package com.dream.sports.events

import android.app.Activity
import com.dream.sports.events.filters.ClientConfigHandler
import com.dream.sports.events.filters.EventDestinations
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventsTest {
    /**
     * JUnit makes a new instance for every test method, so each test gets its own stub server and
     * its own Plugger init.
     */
    private val host = EventsTestHost()

    /**
     * Stopping the server and clearing the server property keeps one test's target from leaking
     * into the next.
     */
    @After
    fun tearDown() = host.close()

    @Test
    fun configuredPluginStartsAndSendsEvents() {
        val config = host.builder().build()
        assertTrue(config.enableBatching)
        assertEquals(BatchingConfig(5, 5000), config.batchingConfig)
        assertFalse(config.enableEventsPersistence)
        assertFalse(config.enableBlacklisting)
        // register returns only after the device props are loaded, so events fired straight away
        // already carry them.
        val service = host.register(config)
        assertTrue(service is EventService)
        // Priority is set, so the test expects this event to arrive at once even though the
        // default batch size of 5 is not reached.
        service.fireEvent(host.event("app_open", priority = true, EventDestinations.IN_HOUSE))
        host.waitUntil { host.names() == listOf("app_open") }
    }

    @Test
    fun eventsGoInBatchesBySizeAndInterval() {
        // With batch size 3, the three events fill one batch and go out without waiting for the
        // 1000 interval.
        val service = host.register(host.builder().batchingConfig(BatchingConfig(3, 1000)).build())
        service.fireEvents(listOf("a", "b", "c").map { host.event(it, false, EventDestinations.IN_HOUSE) })
        host.waitUntil { host.received().size == 3 }
        // Compared as a set, because the order inside a batch is not asserted.
        assertEquals(setOf("a", "b", "c"), host.names().toSet())

        service.fireEvent(host.event("d", false, EventDestinations.IN_HOUSE))
        // "d" alone stays below the size of 3, so after 100 ms nothing new has arrived; it is sent
        // only when the interval timer fires, well inside waitUntil's 10 s limit.
        Thread.sleep(100)
        assertEquals(3, host.received().size)
        host.waitUntil { host.received().size == 4 }
        assertEquals("d", host.names().last())
    }

    @Test
    fun priorityAndUnbatchedEventsGoAtOnce() {
        // With batch size 10 and a 60_000 interval, "waits" is never flushed during the test, so
        // only "urgent" reaches the server.
        val service = host.register(host.builder().batchingConfig(BatchingConfig(10, 60_000)).build())
        service.fireEvent(host.event("waits", false, EventDestinations.IN_HOUSE))
        service.fireEvent(host.event("urgent", true, EventDestinations.IN_HOUSE))
        host.waitUntil { host.names() == listOf("urgent") }

        // A second registration with batching off sends "single" directly, while "waits" is still
        // held, so the list is exactly urgent then single.
        val unbatched = host.register(host.builder().enableBatching(false).build())
        unbatched.fireEvent(host.event("single", false, EventDestinations.IN_HOUSE))
        host.waitUntil { host.names() == listOf("urgent", "single") }
    }

    @Test
    fun globalPropsAreMergedAndTheEventsOwnKeysWin() {
        // The test expects transformMap to rename the "os" key to "platform" in the sent props,
        // and commonProps to be added to every event.
        val props = GlobalPropsConfig(
            commonProps = hashMapOf("tenant" to "acme", "source" to "common"),
            transformMap = hashMapOf("os" to "platform")
        )
        val service = host.register(host.builder().enableBatching(false).setGlobalPropsConfig(props).build())
        // Props added at run time join the configured ones and show up as "session" in the sent
        // event.
        service.addGlobalProps(hashMapOf("session" to "s-1"))
        service.fireEvent(host.event("login", false, EventDestinations.IN_HOUSE))
        host.waitUntil { host.received().size == 1 }
        val sent = host.received().single()["props"].asJsonObject
        assertEquals(host.app.packageName, sent["app_name"].asString)
        assertEquals("Android", sent["platform"].asString)
        assertFalse(sent.has("os"))
        assertEquals("acme", sent["tenant"].asString)
        assertEquals("s-1", sent["session"].asString)
        // Both commonProps and the event set "source"; the event's own "test" wins over "common".
        assertEquals("test", sent["source"].asString)

        // With global props turned off, only the event's own "source" key is sent.
        val off = host.register(host.builder().enableBatching(false).shouldAddGlobalProps(false).build())
        off.fireEvent(host.event("plain", false, EventDestinations.IN_HOUSE))
        host.waitUntil { host.received().size == 2 }
        // Index 1 is used because the server list holds the events of both registrations.
        assertEquals(setOf("source"), host.received()[1]["props"].asJsonObject.keySet())
    }

    @Test
    fun otherDestinationsReachTheCallback() {
        val service = host.register(host.builder().enableBatching(false).build())
        // IN_HOUSE goes to the server, while CLEVERTAP and FIREBASE arrive together in one map at
        // the callback, keyed by destination name; blacklisting is off, so the caller's
        // destinations stand.
        service.fireEventToDestinations(
            host.event("share", false, EventDestinations.IN_HOUSE, EventDestinations.CLEVERTAP, EventDestinations.FIREBASE),
            host.callback
        )
        host.waitUntil { host.destinations.isNotEmpty() && host.received().isNotEmpty() }
        assertEquals(setOf("CLEVERTAP", "FIREBASE"), host.destinations.single().keys)
        assertEquals("share", host.destinations.single()["CLEVERTAP"]!!.name)
        assertEquals(listOf("share"), host.names())
    }

    @Test
    fun clientConfigDecidesDestinationsAndIsReadBackWhenTheFetchFails() {
        val config = host.builder().enableBatching(false).enableBlackListing(true).build()
        val service = host.register(config)
        host.waitUntil { host.app.getSharedPreferences("plugger_core", 0).getString(CLIENT_CONFIG_SP, "") != "" }
        val events = listOf(
            host.event("purchase", false, EventDestinations.SEGMENT, EventDestinations.FIREBASE),
            host.event("screen_view")
        )
        service.fireEventsToDestinations(events, host.callback)
        host.waitUntil { host.destinations.size == 2 && host.received().size == 2 }
        // Each map is keyed by the name of its first event. screen_view's map is empty, so it has
        // no first value and falls back to the literal name.
        val byEvent = host.destinations.associateBy { it.values.firstOrNull()?.name ?: "screen_view" }
        // DF and CT are on by default; purchase reverses AF on; screen_view reverses CT off; SM is
        // not in the server's defaults, so the caller's choice stands, while FB's default (off) wins.
        assertEquals(setOf("CLEVERTAP", "APPSFLYER", "SEGMENT"), byEvent["purchase"]!!.keys)
        assertEquals(emptySet<String>(), byEvent["screen_view"]!!.keys)
        assertEquals(setOf("purchase", "screen_view"), host.names().toSet())

        // Until the next fetch has failed, events wait; then the saved config decides.
        host.destinations.clear()
        // Clearing the handler's fields makes the next registration act as if no config had been
        // fetched yet.
        ClientConfigHandler.dataFetched = false
        ClientConfigHandler.defaultDestinationsMap.clear()
        ClientConfigHandler.eventsReversedActionMap.clear()
        val refusing = EventsTestHost.refusingServer(delayMillis = 500)
        host.pointAt(EventsTestHost.url(refusing))
        val waiting = host.register(config)
        waiting.fireEventToDestinations(host.event("purchase"), host.callback)
        assertEquals(listOf("purchase"), host.mediator(waiting).waitQueue.map { it.name })
        host.waitUntil { host.destinations.size == 1 }
        refusing.stop(0)
        // purchase was fired with no destinations of its own. CLEVERTAP comes from the saved
        // defaults and APPSFLYER from purchase's reversal, and SEGMENT is absent because this time
        // the caller did not ask for it.
        assertEquals(setOf("CLEVERTAP", "APPSFLYER"), host.destinations.single().keys)
    }

    @Test
    fun failedBatchesAreResentAfterALaterSuccess() {
        val refusing = EventsTestHost.refusingServer()
        host.pointAt(EventsTestHost.url(refusing))
        val service = host.register(host.builder().batchingConfig(BatchingConfig(10, 300)).build())
        // The server answers 503, so the priority send fails and lands in the mediator's fail
        // queue.
        service.fireEvent(host.event("lost", true, EventDestinations.IN_HOUSE))
        val mediator = host.mediator(service)
        host.waitUntil { mediator.failQueue.isNotEmpty() }
        refusing.stop(0)

        host.pointAt(host.server.url())
        service.fireEvent(host.event("ok", true, EventDestinations.IN_HOUSE))
        // The next successful send also resends the failed body, after the new one, which gives
        // the order ok then lost.
        host.waitUntil { host.names() == listOf("ok", "lost") }
        assertTrue(mediator.failQueue.isEmpty())
    }

    @Test
    fun queuesArePersistedAndReadBackAndSentRowsCleared() {
        // With persistence on and a 60_000 interval, the batch is never sent. The test expects the
        // queued entry to be written to the FILTERED table and removed from memory.
        val config = host.builder().batchingConfig(BatchingConfig(10, 60_000))
            .enablePersistenceService(true).persistenceConfig(EventsPersistenceConfig(200)).build()
        val service = host.register(config)
        service.fireEvent(host.event("kept", false, EventDestinations.IN_HOUSE))
        host.waitUntil { host.storedRows(FILTERED).size == 1 }
        assertTrue(host.mediator(service).entries.isEmpty())

        // A restart reads the stored rows back, and they are sent once their batch goes out.
        val restarted = host.register(host.builder().batchingConfig(BatchingConfig(2, 60_000))
            .enablePersistenceService(true).persistenceConfig(EventsPersistenceConfig(60_000)).build())
        restarted.fireEvent(host.event("next", false, EventDestinations.IN_HOUSE))
        host.waitUntil { host.received().size == 2 }
        assertEquals(setOf("kept", "next"), host.names().toSet())
        host.waitUntil { host.storedRows(FILTERED).isEmpty() }
    }

    @Test
    fun backgroundStoresTheQueuesAndForegroundSendsThem() {
        // An Activity drives the app's lifecycle: pausing and stopping it moves the app to the
        // background, and starting it brings the app back to the foreground.
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        val config = host.builder().batchingConfig(BatchingConfig(2, 60_000))
            .enablePersistenceService(true).persistenceConfig(EventsPersistenceConfig(60_000)).build()
        val service = host.register(config)
        val mediator = host.mediator(service)
        // The server is switched to one that refuses only after register, so that register's own
        // waiting is not affected.
        val refusing = EventsTestHost.refusingServer()
        host.pointAt(EventsTestHost.url(refusing))
        service.fireEvent(host.event("first", false, EventDestinations.IN_HOUSE))
        // "first" stays in memory because a batch of 2 is not yet full.
        host.waitUntil { mediator.entries.size == 1 }

        // Going to the background is expected to store the in-memory entries and empty them.
        screen.pause().stop()
        host.waitUntil { host.storedRows(FILTERED).size == 1 && mediator.entries.isEmpty() }

        refusing.stop(0)
        host.pointAt(host.server.url())
        // Back in the foreground, the stored row plus "second" fill the batch of 2, which goes to
        // the working server.
        screen.start()
        service.fireEvent(host.event("second", false, EventDestinations.IN_HOUSE))
        host.waitUntil { host.received().size == 2 }
        assertEquals(setOf("first", "second"), host.names().toSet())
    }

    @Test
    fun comingBackToTheForegroundLeavesNoSecondSendTimer() {
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        // Persistence is off here; only the 1000 batch interval matters.
        val service = host.register(host.builder().batchingConfig(BatchingConfig(10, 1000))
            .persistenceConfig(EventsPersistenceConfig(60_000)).build())
        screen.pause().stop()
        service.fireEvent(host.event("late", false, EventDestinations.IN_HOUSE))
        host.waitUntil { host.mediator(service).entries.isNotEmpty() }
        // The sleep lets the timer that the background event started get going before the app
        // returns to the foreground.
        Thread.sleep(100)
        screen.start()
        host.waitUntil { host.names() == listOf("late") }
        val sent = host.server.lastRequest("/events")
        // 2.5 s covers more than two intervals of 1000. assertSame on the request object proves no
        // later POST was made.
        Thread.sleep(2_500)
        // The timer that the background event started was replaced, so nothing more is posted.
        assertSame(sent, host.server.lastRequest("/events"))
    }

    @Test
    fun extensionFunctionsWorkOnALiveMediator() = kotlinx.coroutines.runBlocking {
        val service = host.register(host.builder().batchingConfig(BatchingConfig(10, 60_000))
            .enablePersistenceService(true).persistenceConfig(EventsPersistenceConfig(60_000)).build())
        val mediator = host.mediator(service)
        val body = EventBody("queued", mapOf("k" to "v"), 5L, "id-1")
        mediator.failQueue.add(body)
        // flushFailQueue moves failed bodies back into entries for the next send.
        mediator.flushFailQueue()
        assertEquals(listOf(body), mediator.entries.toList())
        assertTrue(mediator.failQueue.isEmpty())

        mediator.persistEntries(this)
        assertEquals(listOf("id-1"), host.storedRows(FILTERED).map { it.id })
        mediator.waitQueue.add(host.event("waiting").apply { eventId = "id-2" })
        mediator.persistWaitQueue(this)
        assertEquals(listOf("id-2"), host.storedRows(UNFILTERED).map { it.id })

        // runTimerTask sends the entries at once, without waiting for the 60_000 interval.
        mediator.runTimerTask()
        host.waitUntil { host.names() == listOf("queued") }
        assertTrue(mediator.entries.isEmpty())

        // The first call sees empty entries. The second sees one entry, which ends up stored and
        // removed from memory.
        mediator.storeIfNotEmpty()
        mediator.entries.add(EventBody("stored", emptyMap(), 0L, "id-3"))
        mediator.storeIfNotEmpty()
        host.waitUntil { host.storedRows(FILTERED).any { it.id == "id-3" } && mediator.entries.isEmpty() }
    }
}
