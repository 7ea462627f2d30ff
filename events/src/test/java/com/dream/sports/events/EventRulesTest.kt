/*
 * Checks routing of events to destinations in ClientConfigHandler, the mapping between destination
 * codes and enum values, and the equality of events and event bodies. ClientConfigHandler keeps
 * its maps in shared state, so the routing test resets them before setting its own defaults.
 */
package com.dream.sports.events

import com.dream.sports.events.filters.ClientConfigHandler
import com.dream.sports.events.filters.EventDestinations
import com.dream.sports.events.filters.defaultDestinations
import com.dream.sports.events.filters.getReversedValue
import com.dream.sports.events.filters.getValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class EventRulesTest {
    private fun event(name: String) = Event(name, hashMapOf(), emptyList(), false)

    @Test
    fun filterEventsAppliesDefaultsReversalsAndCallerDestinations() {
        // Both maps survive between tests in the same JVM, so they are emptied before new values
        // go in.
        ClientConfigHandler.eventsReversedActionMap = hashMapOf()
        ClientConfigHandler.defaultDestinationsMap.clear()
        ClientConfigHandler.setDefaultDestinations(hashMapOf("DF" to 1, "CT" to 0, "AF" to 1))
        // A second call adds FB and keeps the earlier entries. The final map check shows that only
        // the value 1 counts as on, so 0 and 2 are off.
        ClientConfigHandler.setDefaultDestinations(hashMapOf("FB" to 2))
        // For "buy", CT and AF are flipped from their defaults. "nothing" has null actions and
        // changes no destination.
        ClientConfigHandler.setEventsReversedActions(
            hashMapOf("buy" to EventActions(listOf("CT", "AF")), "nothing" to EventActions(null))
        )
        val filter = { name: String, mine: List<EventDestinations>? ->
            ClientConfigHandler.filterEvents(mine, event(name)).keys
        }
        // DF and AF are on by default, which maps to IN_HOUSE and APPSFLYER.
        assertEquals(setOf(EventDestinations.IN_HOUSE, EventDestinations.APPSFLYER), filter("other", null))
        // Reversal turns CT on and AF off, leaving IN_HOUSE and CLEVERTAP.
        assertEquals(setOf(EventDestinations.IN_HOUSE, EventDestinations.CLEVERTAP), filter("buy", null))
        assertEquals(setOf(EventDestinations.IN_HOUSE, EventDestinations.APPSFLYER), filter("nothing", null))
        // A caller's destination counts only where the defaults say nothing of it.
        assertEquals(
            setOf(EventDestinations.IN_HOUSE, EventDestinations.APPSFLYER, EventDestinations.SEGMENT),
            filter("other", listOf(EventDestinations.SEGMENT, EventDestinations.FIREBASE, EventDestinations.CLEVERTAP))
        )
        assertEquals(mapOf("DF" to true, "CT" to false, "AF" to true, "FB" to false), ClientConfigHandler.defaultDestinationsMap)
    }

    @Test
    fun destinationCodesMapBothWays() {
        // Every destination survives the round trip through its code. An unknown code maps to
        // IN_HOUSE, the same as DF.
        EventDestinations.values().forEach { assertEquals(it, getValue(getReversedValue(it))) }
        assertEquals(EventDestinations.IN_HOUSE, getValue("DF"))
        assertEquals(EventDestinations.IN_HOUSE, getValue("unknown"))
        assertEquals(setOf("DF"), defaultDestinations.filterValues { it == 1 }.keys)
    }

    @Test
    fun eventsAreEqualByIdAndName() {
        // The ids are built at run time, so equal ids are distinct String instances and equality
        // must compare content.
        val id = "id-" + 1
        val a = event("a").apply { eventId = id }
        val b = event("a").apply { eventId = StringBuilder("id-1").toString() }
        assertEquals(a, b)
        assertEquals(a.hashCode(), b.hashCode())
        assertNotEquals(a, event("b").apply { eventId = id })
        assertNotEquals(a, event("a").apply { eventId = "id-2" })

        val body = EventBody("e", mapOf("k" to 1), 10L, id)
        // EventBody equality ignores props and timestamp and compares only name and id. The set
        // therefore keeps a single entry.
        assertEquals(body, EventBody("e", emptyMap(), 99L, StringBuilder("id-1").toString()))
        assertNotEquals(body, EventBody("f", emptyMap(), 10L, id))
        assertEquals(setOf(body), linkedSetOf(body, body.copy(eventId = StringBuilder(id).toString())))
    }
}
