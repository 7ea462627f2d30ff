/*
 * Saves the pending entries as one database batch under the mediator's mutex, each serialized to
 * JSON with Gson.
 */
package com.dream.sports.events

import com.dream.sports.pluggermodule.database.DBEvents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

suspend fun EventsMediator.persistEntries(scope: CoroutineScope) = mutex.withLock {
    val dbEventsList = mutableListOf<DBEvents>()
    entries.forEach {
        val bodyString = gson.toJson(it)
        // Keeps the entry's own timestamp and marks the row FILTERED.
        val dbEvents = DBEvents(
            bodyString,
            it.timeStampToAdd,
            FILTERED,
            it.eventId,
            1
        )
        dbEventsList.add(dbEvents)
    }
    eventsRepository.persistEventBatch(scope, dbEventsList)
}
