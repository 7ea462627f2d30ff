@file:JvmName("EventsMediatorKt")

package com.dream.sports.events

/**
 * Top-level constant that Java code sees as EventsMediatorKt.TAG through the JvmName.
 */
const val TAG = "EventsQueue"
