/*
 * Saves the wait queue as one database batch under the mutex, each event serialized to JSON and
 * marked UNFILTERED.
 */
package com.dream.sports.events

import com.dream.sports.pluggermodule.database.DBEvents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

suspend fun EventsMediator.persistWaitQueue(scope: CoroutineScope) = mutex.withLock {
    val dbEventsList = mutableListOf<DBEvents>()
    waitQueue.map {
        val bodyString = gson.toJson(it)
        // Stamps the row with the current time rather than a time taken from the event.
        dbEventsList.add(
            DBEvents(
                bodyString,
                System.currentTimeMillis(),
                UNFILTERED,
                it.eventId,
                1
            )
        )
    }
    eventsRepository.persistEventBatch(scope, dbEventsList)
}
