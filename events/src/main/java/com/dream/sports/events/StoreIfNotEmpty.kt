/*
 * Calls storeEvents under the mutex only when pending entries exist.
 */
package com.dream.sports.events

import kotlinx.coroutines.sync.withLock

suspend fun EventsMediator.storeIfNotEmpty() = mutex.withLock {
    if (entries.isNotEmpty()) {
        storeEvents()
    }
}
