/*
 * Names the event destinations and translates between them and the short codes used in client
 * config maps. defaultDestinations is a starting 1/0 map in the format that setDefaultDestinations
 * accepts.
 */
package com.dream.sports.events.filters

enum class EventDestinations(value: String) {
    IN_HOUSE("IN_HOUSE"),
    CLEVERTAP("CLEVERTAP"),
    APPTIMIZE("APPTIMIZE"),
    APPSFLYER("APPSFLYER"),
    FIREBASE_CRASHLYTICS("FIREBASE_CRASHLYTICS"),
    FIREBASE("FIREBASE"),
    APXOR("APXOR"),
    DATADOG("DATADOG"),
    SEGMENT("SEGMENT")
}

/**
 * Only DF is on. getValue has no case for DF, so it reaches IN_HOUSE through the fallback.
 */
val defaultDestinations = hashMapOf<String, Int>().apply {
    this["DF"] = 1 // DEFAULT DESTINATION
    this["CT"] = 0 // CLEVERTAP
    this["AP"] = 0 // APPTIMIZE
    this["AF"] = 0 // APPSFLYER
    this["FB"] = 0 // FIREBASE
    this["FCL"] = 0 // FIREBASE CRASHLYTICS
    this["AX"] = 0 // APXOR
    this["DD"] = 0 // DATADOG
    this["SM"] = 0 // SEGMENT
}

/**
 * Any unknown code, including DF and misspellings, falls back to IN_HOUSE instead of failing.
 */
fun getValue(name: String): EventDestinations {
    return when (name) {
        "CT" -> EventDestinations.CLEVERTAP
        "DH" -> EventDestinations.IN_HOUSE
        "AP" -> EventDestinations.APPTIMIZE
        "AF" -> EventDestinations.APPSFLYER
        "FB" -> EventDestinations.FIREBASE
        "FCL" -> EventDestinations.FIREBASE_CRASHLYTICS
        "AX" -> EventDestinations.APXOR
        "DD" -> EventDestinations.DATADOG
        "SM" -> EventDestinations.SEGMENT
        else -> EventDestinations.IN_HOUSE
    }
}

/**
 * This is not an exact inverse of getValue: IN_HOUSE always maps back to DH, so getValue("DF")
 * followed by getReversedValue gives DH.
 */
fun getReversedValue(eventDestination: EventDestinations): String {
    return when(eventDestination) {
        EventDestinations.IN_HOUSE -> "DH"
        EventDestinations.CLEVERTAP -> "CT"
        EventDestinations.APPTIMIZE -> "AP"
        EventDestinations.APPSFLYER -> "AF"
        EventDestinations.FIREBASE_CRASHLYTICS -> "FCL"
        EventDestinations.FIREBASE -> "FB"
        EventDestinations.APXOR -> "AX"
        EventDestinations.DATADOG -> "DD"
        EventDestinations.SEGMENT -> "SM"
        else -> "DH"
    }
}
