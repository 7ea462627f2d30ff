/*
 * Default values and string keys for the events module; EventsConfig.Builder reads the batching
 * and persistence defaults.
 */
package com.dream.sports.events

/**
 * EventsConstants file for SDK
 */

const val PERSISTENT_INTERVAL: Long = 2000

const val BATCH_SIZE = 5
const val BATCH_INTERVAL: Long = 5000


const val CLIENT_CONFIG_SP = "Plugger_Events_Client_Config"

const val FILTERED = "FILTERED"
const val UNFILTERED ="UNFILTERED"
const val SENT = "SENT"

const val ERROR_IN_CLIENT_CONFIG = "ERROR_IN_CLIENT_CONFIG"
