/*
 * Under the mutex, turns pending entries into one batch, clears them, posts it and cancels the
 * timer; skipped when empty.
 */
package com.dream.sports.events

import kotlinx.coroutines.sync.withLock

suspend fun EventsMediator.runTimerTask() =
    mutex.withLock {
        if (entries.isNotEmpty()) {
            val eventBatchInternal = setEventRequestFromQueue()
            entries.clear()
            postEvents(eventBatchInternal)
            cancelAndPurgeTimer()
        }
    }
