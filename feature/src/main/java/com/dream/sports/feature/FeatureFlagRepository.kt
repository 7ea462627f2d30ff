/*
 * Supplies feature-flag data by sending a device-describing POST through the module provider's
 * core client, and by storing and reading flag and config maps as JSON strings in the core
 * client's local storage under caller-chosen keys. The HTTP config's header map is shared state:
 * the header methods change it, and getRemoteData reads it when it builds each request, so header
 * updates only reach requests built after them. Reads that find an empty stored string return an
 * empty map. The settings getters require moduleProvider.config to be a FeatureFlagConfig.
 */
package com.dream.sports.feature

import com.dream.sports.feature.constants.NETWORK_LOG_TAG
import com.dream.sports.feature.model.FeatureFlagData
import com.dream.sports.pluggermodule.CoroutineUtils
import com.dream.sports.pluggermodule.IModuleProvider
import com.dream.sports.pluggermodule.PluggerLog
import com.dream.sports.pluggermodule.PluggerUser
import com.dream.sports.pluggermodule.devicemanager.IDevice
import com.dream.sports.pluggermodule.network.NetworkState
import com.dream.sports.pluggermodule.network.Request
import com.dream.sports.pluggermodule.network.RequestType
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject

class FeatureFlagRepository @Inject constructor(
    private val moduleProvider: IModuleProvider
) : IFeatureDataSource {

    /**
     * One Gson instance serves every read and write, so the stored JSON format is the same across
     * the map methods.
     */
    private val gson = Gson()

    /**
     * Builds the body first, then the request, so the body and headers reflect device and header
     * state at call time; the result comes straight from the core client.
     */
    override suspend fun getRemoteData(): NetworkState<Any> {
        val requestBody = generateRequestBodyMap()
        PluggerLog.i(NETWORK_LOG_TAG, "Network request body: $requestBody")

        val request = Request(
            requestType = RequestType.FETCH_FEATURE_FLAGS_POST,
            headers = moduleProvider.config.httpConfig().headerMap,
            useBFFBaseUrl = true,
            requestBody = requestBody
        )

        return moduleProvider.coreClient.getNetworkData(request)
    }

    private fun generateRequestBodyMap(): HashMap<String, Any> {
        val requestMap = HashMap<String, Any>()
        val device = moduleProvider.device

        // A "platform" header overrides the device's own platform; either way it is lowercased
        // below, so "Android" is sent as "android".
        val platform = moduleProvider.config.httpConfig().headerMap["platform"] ?: device.getDevicePlatform()
        requestMap["app_name"] = device.getPackageName().toString()
        requestMap["platform"] = "$platform".lowercase()
        requestMap["os_version"] = device.getDeviceOsVersion().toString()
        requestMap["app_version"] = device.getAppVersionName().toString()
        requestMap["build_number"] = device.getBuildNumber().toString()
        requestMap["device"] = device.getDeviceModel().toString()
        // Unlike the other fields, the model is stored as returned, without toString.
        requestMap["model"] = device.getModel()

        return requestMap
    }

    override fun getDevice(): IDevice = moduleProvider.device

    /**
     * Stored data is looked up twice, once for the emptiness check and once to parse; TypeToken
     * keeps the FeatureFlagData value type, which the class-only overload used for legacy config
     * cannot carry.
     */
    override fun getLocalMap(key: String): HashMap<String, FeatureFlagData> {
        return if (moduleProvider.coreClient.getLocalData(key).isNotEmpty()) {
            val data = moduleProvider.coreClient.getLocalData(key)
            gson.fromJson<HashMap<String, FeatureFlagData>>(data, object : TypeToken<HashMap<String, FeatureFlagData>>() {}.type)
        } else {
            HashMap()
        }
    }

    /**
     * The parsed or empty map is copied into a new ConcurrentHashMap, so callers get a concurrent
     * map holding the same entries.
     */
    override fun getLegacyConfigFromStorage(key: String): ConcurrentHashMap<String, String> {
        return if (moduleProvider.coreClient.getLocalData(key).isNotEmpty()) {
            val data = moduleProvider.coreClient.getLocalData(key)
            gson.fromJson(data, HashMap::class.java) as HashMap<String, String>
        } else {
            HashMap()
        }.let { ConcurrentHashMap(it) }
    }

    /**
     * Same read path as getLocalConfig: JSON objects are kept unparsed per key for the caller to
     * interpret.
     */
    override fun getConfigFromStorage(key: String): ConcurrentHashMap<String, JsonObject> {
        return if (moduleProvider.coreClient.getLocalData(key).isNotEmpty()) {
            val data = moduleProvider.coreClient.getLocalData(key)
            gson.fromJson<HashMap<String, JsonObject>>(data, object : TypeToken<HashMap<String, JsonObject>>() {}.type)
        } else {
            HashMap()
        }.let { ConcurrentHashMap(it) }
    }

    /**
     * Writes the same JSON shape that getLocalMap reads back, so a map saved here under a key can
     * be restored from that key.
     */
    override fun saveLocalMap(configMap: Map<String, FeatureFlagData>, key: String) {
        moduleProvider.coreClient.saveLocalData(key, gson.toJson(configMap))
    }

    override fun <T> saveToLocalStorage(key: String, value: Map<String, T>) {
        moduleProvider.coreClient.saveLocalData(key, gson.toJson(value))
    }

    override fun saveLocalString(key: String, value: String) {
        moduleProvider.coreClient.saveLocalData(key, value)
    }

    override fun saveLocalLong(key: String, value: Long) {
        moduleProvider.coreClient.saveLocalLong(key, value)
    }

    override fun getLocalLong(key: String): Long = moduleProvider.coreClient.getLocalLong(key)

    /**
     * The removal runs inside the block passed to CoroutineUtils.launchCoroutine, not directly in
     * this method's body.
     */
    override fun deleteLocal(key: String) {
        CoroutineUtils.launchCoroutine { moduleProvider.coreClient.removeLocalData(key) }
    }

    override fun areGuestAndAccessTokenEmpty(): Boolean {
        TODO("Not yet implemented")
    }

    override fun getLocalConfig(key: String): ConcurrentHashMap<String, JsonObject> {
        return if (moduleProvider.coreClient.getLocalData(key).isNotEmpty()) {
            val data = moduleProvider.coreClient.getLocalData(key)
            gson.fromJson<HashMap<String, JsonObject>>(data, object : TypeToken<HashMap<String, JsonObject>>() {}.type)
        } else {
            HashMap()
        }.let { ConcurrentHashMap(it) }
    }

    /**
     * Identical to saveLocalMap apart from parameter order.
     */
    override fun saveConfig(config: Map<String, FeatureFlagData>, key: String) {
        moduleProvider.coreClient.saveLocalData(key, gson.toJson(config))
    }

    override fun updateRequestHeader(key: String, value: String) {
        moduleProvider.config.httpConfig.updateHeaderMap(key, value)
    }

    override fun removeRequestHeader(key: String) {
        moduleProvider.config.httpConfig.removeKeyFromHeaderMap(key)
    }

    /**
     * These getters cast the config, so a config of any other type throws ClassCastException.
     */
    override fun getConfigFetchInterval(): Long = (moduleProvider.config as FeatureFlagConfig).configFetchInterval

    override fun getDefaultValues(): HashMap<String, HashMap<String, Any>> = (moduleProvider.config as FeatureFlagConfig).defaultConfig

    override fun shouldFetchConfigOnForeground(): Boolean = (moduleProvider.config as FeatureFlagConfig).shouldFetchOnForeground

    /**
     * Each entry goes through updateHeaderMap one by one; headers not named in the map are left
     * unchanged.
     */
    override fun updateHeadersMap(headers: Map<String, String>) {
        headers.forEach { (key, value) ->
            moduleProvider.config.httpConfig().updateHeaderMap(key, value)
        }
    }

    /**
     * The api-key header is set on every call, while guest-id and user-id are set only when
     * PluggerUser returns a non-empty value and are removed otherwise, so an id from an earlier
     * user is not kept in the headers.
     */
    override fun updateHeadersMapWithApiKeyAndUser() {
        moduleProvider.config.httpConfig().updateHeaderMap("api-key", moduleProvider.pluggerConfig.pluggerClientConfig().clientApiKey())

        if (PluggerUser.getGuestId().isNotEmpty()) {
            moduleProvider.config.httpConfig().updateHeaderMap("guest-id", PluggerUser.getGuestId())
        } else {
            moduleProvider.config.httpConfig().removeKeyFromHeaderMap("guest-id")
        }

        if (PluggerUser.getUserId().isNotEmpty()) {
            moduleProvider.config.httpConfig().updateHeaderMap("user-id", PluggerUser.getUserId())
        } else {
            moduleProvider.config.httpConfig().removeKeyFromHeaderMap("user-id")
        }
    }

    override fun isFlagAccessLoggingEnabled(): Boolean = (moduleProvider.config as FeatureFlagConfig).enableFlagAccessLogging
}
