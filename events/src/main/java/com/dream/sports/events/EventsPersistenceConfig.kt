/*
 * Immutable holder for a single Long interval value used by event persistence.
 */
package com.dream.sports.events

data class EventsPersistenceConfig(val persistentInterval: Long)
