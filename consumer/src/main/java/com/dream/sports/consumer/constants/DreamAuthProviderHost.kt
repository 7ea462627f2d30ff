package com.dream.sports.consumer.constants

/**
 * Represents the Authentication/Authorization host provider,
 * one per app variant: Dream11, Dream11Stag or Dream11PlayStore
 */
enum class DreamAuthProviderHost(val string: String) {
    /**
     * Every constant needs an entry in both the package map and the URL map.
     */
    Dream11("Dream11"), Dream11PlayStore("Dream11PlayStore"), Dream11Stag("Dream11Stag")
}
