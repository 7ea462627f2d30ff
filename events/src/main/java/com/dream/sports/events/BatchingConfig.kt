/*
 * Holds a batch size and a batch interval as a plain value pair.
 */
package com.dream.sports.events

data class BatchingConfig(
    val batchSize: Int,
    val batchInterval: Long
)
