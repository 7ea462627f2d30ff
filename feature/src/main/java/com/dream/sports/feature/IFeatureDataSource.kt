/*
 * Declares the storage, network and settings operations the feature-flag code depends on. These
 * cover reading and saving flag maps and primitive values under string keys, fetching remote data
 * from a coroutine, managing request headers, and exposing fetch settings, default values and the
 * device. Flag maps come in two shapes, FeatureFlagData values and parsed JsonObject values, plus
 * a separate legacy string form.
 */
package com.dream.sports.feature

import com.dream.sports.feature.model.FeatureFlagData
import com.dream.sports.pluggermodule.devicemanager.IDevice
import com.dream.sports.pluggermodule.network.NetworkState
import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap

interface IFeatureDataSource {

  fun getLocalMap(key: String): HashMap<String, FeatureFlagData>
  fun saveLocalMap(configMap: Map<String, FeatureFlagData>, key: String)
  fun saveLocalString(key: String, value: String)
  fun saveLocalLong(key: String, value: Long)
  fun getLocalLong(key: String): Long
  fun deleteLocal(key: String)
  fun areGuestAndAccessTokenEmpty(): Boolean
  suspend fun getRemoteData(): NetworkState<Any>?
  fun getDevice(): IDevice

  fun getLocalConfig(key: String): ConcurrentHashMap<String, JsonObject>

  fun saveConfig(config: Map<String, FeatureFlagData>, key: String)

  fun getLegacyConfigFromStorage(key: String): ConcurrentHashMap<String, String>

  fun getConfigFromStorage(key: String): ConcurrentHashMap<String, JsonObject>

  fun <T> saveToLocalStorage(key: String, value: Map<String, T>)

  fun shouldFetchConfigOnForeground(): Boolean

  fun getConfigFetchInterval(): Long

  fun updateRequestHeader(key: String, value: String)

  fun removeRequestHeader(key: String)

  /**
   * Defaults are nested two levels: an outer key maps to inner keys and their raw values.
   */
  fun getDefaultValues(): HashMap<String,HashMap<String,Any>>

  fun updateHeadersMap(headers: Map<String, String>)

  fun updateHeadersMapWithApiKeyAndUser()
  fun isFlagAccessLoggingEnabled(): Boolean
}
