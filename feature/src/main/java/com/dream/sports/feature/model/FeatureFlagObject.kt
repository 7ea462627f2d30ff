package com.dream.sports.feature.model

import com.dream.sports.feature.constants.FlagSource

/**
 * This is the Feature Flag Class that we will use to get data corresponding
 * to any experiment key
 *
 * value :will be the experiment value corresponding to the key
 * source :where the value was taken from
 *
 */

data class FeatureFlagObject(
    val value: String?,
    val source: FlagSource
)
