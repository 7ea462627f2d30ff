/*
 * Defaults: every fetch trigger is off; the fetch interval is 120.
 */
package com.dream.sports.feature.constants

const val DEFAULT_SHOULD_FETCH_ON_INIT = false
const val DEFAULT_SHOULD_FETCH_ON_LOGOUT = false
const val DEFAULT_SHOULD_FETCH_ON_FOREGROUND = false
const val DEFAULT_CONFIG_FETCH_INTERVAL = 120L
