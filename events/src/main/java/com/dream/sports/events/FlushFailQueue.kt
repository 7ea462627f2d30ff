package com.dream.sports.events

import kotlinx.coroutines.sync.withLock

// Moves events that failed to send back into the pending entries.
suspend fun EventsMediator.flushFailQueue() = mutex.withLock {
    if (failQueue.isNotEmpty()) {
        entries.addAll(failQueue)
        // Cleared under the same lock, so no event can be re-added twice.
        failQueue.clear()
    }
}
