/*
 * String constants naming a last-modified time, a last-cached-response timestamp and a cache
 * window.
 */
package com.dream.sports.experiment

const val lastModifiedTimestamp = "last-modified"
const val lastCachedResponseTimestamp = "last-cached-response-timestamp"

const val cacheWindow = "cache-window"
