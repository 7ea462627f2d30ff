/*
 * Builds the config endpoint by appending "/configData" to baseUrl; a baseUrl ending in a slash
 * gives a double slash.
 */
package com.dream.sports.events

data class EventsBlacklistingConfig(
    val baseUrl: String
) {
    val configDataUrl: String
        get() = "$baseUrl/configData"
}
