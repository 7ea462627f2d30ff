/*
 * Defines the abstract contract for reading feature flags, which concrete services implement.
 * Values come by single key, either plain or with a caller-supplied fallback, or by a name plus
 * variable pair. A key can also be mapped into any class or returned as a raw FeatureFlagObject.
 * fetchFeatureFlags reports through the given callback. The module-internal device and clearFlags
 * members are for FeatureFlagPlugin, which reads the device after injection and clears flags on
 * logout.
 */
package com.dream.sports.feature

import com.dream.sports.feature.model.FeatureFlagObject
import com.dream.sports.pluggermodule.devicemanager.IDevice
import com.google.gson.JsonObject

abstract class BaseFeatureFlagService {
    /**
     * Internal, so only this module sees it; FeatureFlagPlugin copies it into its own field once
     * the service is built.
     */
    internal abstract val device: IDevice
    abstract fun fetchFeatureFlags(callback: IFeatureFlagCallback)
    abstract fun getBooleanValue(key: String): Boolean
    abstract fun getStringValue(key: String): String
    abstract fun getJsonObjectValue(key: String): JsonObject?
    abstract fun getDoubleValue(key: String): Double
    abstract fun getIntValue(key: String): Int
    abstract fun getBooleanValueOrDefault(key: String, defaultValue: Boolean): Boolean
    abstract fun getStringValueOrDefault(key: String, defaultValue: String): String
    abstract fun getJsonObjectValueOrDefault(key: String, defaultValue: JsonObject): JsonObject?
    abstract fun getDoubleValueOrDefault(key: String, defaultValue: Double): Double
    abstract fun getIntValueOrDefault(key: String, defaultValue: Int): Int

    abstract fun <T> getGenericObjectValue(key: String, classOfT: Class<T>): T?
    /**
     * Feature Toggle section
     */
    abstract fun getBooleanValue(name: String, variable: String): Boolean

    /**
     * Feature Toggle section
     */
    abstract fun getStringValue(name: String, variable: String): String

    /**
     * Feature Toggle section
     */
    abstract fun getJsonObjectValue(name: String, variable: String): JsonObject?

    /**
     * Feature Toggle section
     */
    abstract fun getDoubleValue(name: String, variable: String): Double

    /**
     * Feature Toggle section
     */
    abstract fun getIntValue(name: String, variable: String): Number

    /**
     * FeatureFlagPlugin calls this on USER_LOGGED_OUT, before any refetch.
     */
    internal abstract fun clearFlags()
    abstract fun getValue(key: String): FeatureFlagObject

}
