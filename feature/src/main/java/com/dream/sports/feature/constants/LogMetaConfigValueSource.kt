package com.dream.sports.feature.constants

/**
 * this enum holds information about various sources which can be
 * responsible for logging config values which are being used throughout
 * the app. It currently holds following sources:
 *
 * [DEFAULT_FALLBACK] => default-constants used if backend has failed
 * [DEFAULT_CONSUMER] => constants provided by the consumer pods if backend call is failed
 * [SERVER] => values coming from server.
 * [STORAGE] => values from the cache
 */
enum class LogMetaConfigValueSource(val source: String) {
    /**
     * Each source string equals the constant's name; keep them matching when adding entries.
     */
    DEFAULT_FALLBACK("DEFAULT_FALLBACK"),
    DEFAULT_CONSUMER("DEFAULT_CONSUMER"),
    SERVER("SERVER"),
    STORAGE("STORAGE"),
}
