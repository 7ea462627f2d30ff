/*
 * Enumerates the possible origins recorded in a FeatureFlagObject's source field.
 */
package com.dream.sports.feature.constants

enum class FlagSource {
    SERVER,
    STORAGE,
    STATIC,
    NULL
}
