package com.dream.sports.feature.constants

/**
 * Keys for fields in log metadata; the tags below name each logging area.
 */
const val LOG_META_RESPONSE_SOURCE = "responseSource"
const val LOG_META_REQUESTED_VALUE = "requestedValue"
const val LOG_META_REQUESTED_KEY = "requestedKey"
const val LOG_META_EXCEPTION_CLASS = "exceptionClass"
const val NON_FATAL_EXCEPTION = "FeatureFlagNonFatalException"
const val PROCESS_CONIFG_DATA_LOG_TAG = "FeatureFlagProcessResponse"
const val NETWORK_LOG_TAG = "FeatureFlagNetwork"
/**
 * [CONFIG_SERVING_SOURCE_LOG_TAG] used for logging so that we can figure out what was the source of config which
 * gave it this value
 * */
const val CONFIG_SERVING_SOURCE_LOG_TAG = "FeatureFlagConfigResolverSource"
