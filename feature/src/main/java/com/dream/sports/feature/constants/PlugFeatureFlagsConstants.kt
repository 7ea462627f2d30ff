/*
 * String keys used by the feature flag code: a legacy and current plugger key, plus timestamp,
 * cache-window and max-age names.
 */
package com.dream.sports.feature.constants

const val FEATURE_FLAG_PREF_KEY_LEGACY = "feature_flag_plugger_legacy"
const val FEATURE_FLAG_PREF_KEY = "feature_flag_plugger"
const val CONFIG_FETCHED_TIMESTAMP = "config_fetched_timestamp"
const val LAST_CACHED_RESPONSE_TIMESTAMP = "last-cached-response-timestamp"
const val CACHE_WINDOW = "cache-window"
const val LAST_MODIFIED_TIMESTAMP = "last-modified"
const val MAX_AGE = "max-age"
