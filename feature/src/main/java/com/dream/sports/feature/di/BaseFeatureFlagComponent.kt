package com.dream.sports.feature.di

/**
 * Declares the inject method for classes that receive injected data
 */
interface BaseFeatureFlagComponent<T> {
    /**
     * inject data
     *
     * @param target the object to inject into
     */
    fun inject(target: T)
}
