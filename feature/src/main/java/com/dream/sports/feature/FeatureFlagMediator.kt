/*
 * Serves feature-flag values from three layers: values fetched from the server and held in memory,
 * the copies persisted by earlier fetches, and consumer-supplied defaults. Construction loads the
 * defaults, the persisted maps and the last fetch time, registers a foreground hook and prepares
 * request headers, so lookups work before any fetch. A fetch comes from the foreground hook or
 * from getRemoteWithPreDefinedRequest, is throttled by the repository's fetch interval, and runs
 * on the IO dispatcher. On success it records response headers, fills and persists both caches and
 * stores the fetch time, and the callback is invoked on the main dispatcher. Two lookup contracts
 * exist: a flat key-to-string map, and a flag name mapped to a JsonObject of variables.
 */
package com.dream.sports.feature

import android.app.Application
import com.dream.sports.feature.constants.CACHE_WINDOW
import com.dream.sports.feature.constants.CONFIG_FETCHED_TIMESTAMP
import com.dream.sports.feature.constants.CONFIG_SERVING_SOURCE_LOG_TAG
import com.dream.sports.feature.constants.FEATURE_FLAG_PREF_KEY
import com.dream.sports.feature.constants.FEATURE_FLAG_PREF_KEY_LEGACY
import com.dream.sports.feature.constants.FlagSource
import com.dream.sports.feature.constants.LAST_CACHED_RESPONSE_TIMESTAMP
import com.dream.sports.feature.constants.LAST_MODIFIED_TIMESTAMP
import com.dream.sports.feature.constants.LOG_META_EXCEPTION_CLASS
import com.dream.sports.feature.constants.LOG_META_REQUESTED_KEY
import com.dream.sports.feature.constants.LOG_META_REQUESTED_VALUE
import com.dream.sports.feature.constants.LOG_META_RESPONSE_SOURCE
import com.dream.sports.feature.constants.LogMetaConfigValueSource
import com.dream.sports.feature.constants.MAX_AGE
import com.dream.sports.feature.constants.NETWORK_LOG_TAG
import com.dream.sports.feature.constants.NON_FATAL_EXCEPTION
import com.dream.sports.feature.constants.PROCESS_CONIFG_DATA_LOG_TAG
import com.dream.sports.feature.model.FeatureFlagData
import com.dream.sports.feature.model.FeatureFlagObject
import com.dream.sports.feature.model.FeatureFlagResponse
import com.dream.sports.pluggermodule.ApplicationCallback
import com.dream.sports.pluggermodule.PluggerLog
import com.dream.sports.pluggermodule.devicemanager.IDevice
import com.dream.sports.pluggermodule.devicemanager.gsonNumberPolicyBuilder
import com.dream.sports.pluggermodule.network.NetworkError
import com.dream.sports.pluggermodule.network.NetworkState
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Headers
import retrofit2.Response

/**
 * The init block calls the repository at once, so the repository must be usable when this class is
 * constructed.
 */
class FeatureFlagMediator @Inject constructor(
    private val featureFlagRepository: IFeatureDataSource
) {


    // Properties
    private val LOG_TAG: String = "FeatureFlagMediator"
    /**
     * Outer key is a flag name and inner map is variable to value; the flat getConfig scans every
     * inner map for a key.
     */
    private var defaultConfig: HashMap<String, HashMap<String, Any>> = HashMap()
    /**
     * Epoch milliseconds of the last successful fetch; 0 makes the next eligibility check pass.
     * setLastFetchedTimeStamp swaps in a new AtomicLong, while clearLocalStorage resets the
     * existing one with set.
     */
    private var lastFetchedTimeStamp: AtomicLong = AtomicLong(0L)
    /**
     * The lifecycle callback keeps its count here and reads and writes it only through
     * getActiveActivities and setActiveActivities.
     */
    var activeActivityCount = 0
    /**
     * Holds CACHE_WINDOW as an Int of seconds and LAST_CACHED_RESPONSE_TIMESTAMP as a Long of
     * milliseconds; foregroundExecution casts to exactly those types.
     */
    private val responseHeaders: ConcurrentHashMap<String, Any> = ConcurrentHashMap()
    /**
     * Carries LAST_MODIFIED_TIMESTAMP from the last successful response and is handed to the
     * repository before each fetch.
     */
    private val requestHeaders: ConcurrentHashMap<String, String> = ConcurrentHashMap()
    /**
     * Flat key to string; serverConfig is filled only by fetches, and storageConfig is replaced at
     * init with the persisted map.
     */
    private val legacyContractCache: ConfigCache<String> = ConfigCache()
    /**
     * Flag name to its variables object, filled the same way as the flat cache.
     */
    private val contractCache: ConfigCache<JsonObject> = ConfigCache()
    private val gson: Gson = gsonNumberPolicyBuilder()
    /**
     * Read once in init, so a later change in the repository's setting is not seen.
     */
    private var isFlagAccessLoggingEnabled = false

    // Functions
    init {
        // Defaults and both persisted maps are loaded synchronously here, so getConfig can answer
        // from storage or defaults before any fetch completes.
        defaultConfig = featureFlagRepository.getDefaultValues()
        legacyContractCache.storageConfig = featureFlagRepository.getLegacyConfigFromStorage(FEATURE_FLAG_PREF_KEY_LEGACY)
        contractCache.storageConfig = featureFlagRepository.getConfigFromStorage(FEATURE_FLAG_PREF_KEY)
        // Restoring the persisted fetch time keeps the fetch interval in force across process
        // restarts.
        lastFetchedTimeStamp =
            AtomicLong(featureFlagRepository.getLocalLong(CONFIG_FETCHED_TIMESTAMP))
        addLifeCycleCallbacks()
        featureFlagRepository.updateHeadersMapWithApiKeyAndUser()
        // Cached once here; flagAccessLogger checks only this field.
        isFlagAccessLoggingEnabled = featureFlagRepository.isFlagAccessLoggingEnabled()
    }

    fun getDevice(): IDevice {
        return featureFlagRepository.getDevice()
    }


    /**
     * The application context must be an Application for the cast to hold; a null context skips
     * registration, and then no foreground fetch ever happens.
     */
    private fun addLifeCycleCallbacks() {
        val mContext = getDevice().getApplicationContext()
        if (mContext != null) {
            (mContext as Application).registerActivityLifecycleCallbacks(object : ApplicationCallback() {
                override fun getActiveActivities(): Int {
                    return activeActivityCount
                }

                override fun setActiveActivities(value: Int) {
                    activeActivityCount = value
                }

                override fun onApplicationInForeground() {
                    PluggerLog.d(LOG_TAG, "onApplicationInForeground")
                    // The repository decides whether foregrounding triggers a fetch at all;
                    // foregroundExecution then applies both the interval and the cache-window
                    // rules.
                    if (featureFlagRepository.shouldFetchConfigOnForeground()) {
                        foregroundExecution()
                    }
                }

                override fun onApplicationInBackground() {
                    PluggerLog.d(LOG_TAG, "onApplicationInBackground")
                }
            })
        }
    }

    /**
     * Example: with CACHE_WINDOW 300 and last cached time T, a foreground at T+200s does nothing
     * and one at T+301s fetches. With neither header stored, it fetches at once. With only the
     * timestamp stored, as after a 304 in a process that never received a max-age, neither branch
     * matches and nothing is fetched.
     */
    private fun foregroundExecution() {
        PluggerLog.d(LOG_TAG, "isEligibleForConfigFetch :: ${isEligibleForConfigFetch()}")
        if (!isEligibleForConfigFetch()) return
        val cacheWindow = responseHeaders[CACHE_WINDOW]
        val lastCachedResponseTimestamp = responseHeaders[LAST_CACHED_RESPONSE_TIMESTAMP]
        PluggerLog.d(LOG_TAG, "CACHE_WINDOW :: $cacheWindow")
        PluggerLog.d(LOG_TAG, "LAST_CACHED_RESPONSE_TIMESTAMP :: $lastCachedResponseTimestamp")
        when {
            cacheWindow == null && lastCachedResponseTimestamp == null -> {
                // A WeakReference to null means no callback is notified; eligibility is checked
                // again inside.
                getRemoteWithPreDefinedRequest(WeakReference(null))
            }

            cacheWindow != null -> {
                lastCachedResponseTimestamp?.let {
                    // Refetch only once the server's cache window (in seconds) has elapsed
                    val currentTimestamp = System.currentTimeMillis()
                    if ((currentTimestamp - (lastCachedResponseTimestamp as Long)) > (cacheWindow as Int) * 1000) {
                        getRemoteWithPreDefinedRequest(WeakReference(null))
                    }
                }
            }
        }
    }

    /**
     * The callback is held weakly, so a collected callback silently drops the result. A throttled
     * request fails synchronously on the caller's thread, while fetch results arrive later on the
     * main dispatcher.
     */
    fun getRemoteWithPreDefinedRequest(iRemoteConfigCallback: WeakReference<IFeatureFlagCallback?>) {
        PluggerLog.d(LOG_TAG, "isEligibleForConfigFetch :: ${isEligibleForConfigFetch()}")
        val isEligible = isEligibleForConfigFetch()
        if (isEligible) {
            getRemoteData(iRemoteConfigCallback)
        } else {
            iRemoteConfigCallback.get()?.onFailure(
                Throwable(
                    "Last fetched before ${
                        featureFlagRepository.getConfigFetchInterval()
                    }s, wait before fetching again"
                )
            )
        }
    }

    /**
     * Example: with an interval of 60 and a last fetch at 1_000_000 ms, a call at 1_050_000 gives
     * 50_000 > 60_000, which is false; a call at 1_061_000 passes. The comparison is strict, and a
     * timestamp of 0 always passes for the current time.
     */
    private fun isEligibleForConfigFetch(): Boolean {
        val currentTimestamp = System.currentTimeMillis()
        val configFetchInterval = featureFlagRepository.getConfigFetchInterval()
        return (currentTimestamp - lastFetchedTimeStamp.get()) > (configFetchInterval * 1000)
    }

    /**
     * The order is server map, then persisted map, then defaults, so a fetched value hides a
     * stored one for the same key. Returns null when the key is found nowhere or a lookup throws.
     */
    fun getConfig(key: String): String? {
        try {
            when {
                legacyContractCache.serverConfig.containsKey(key) -> {
                    val result = legacyContractCache.serverConfig[key].toString()
                    flagAccessLogger(key, result, LogMetaConfigValueSource.SERVER.toString())
                    return result
                }

                legacyContractCache.storageConfig.containsKey(key) -> {
                    val result = legacyContractCache.storageConfig[key].toString()
                    flagAccessLogger(key, result, LogMetaConfigValueSource.STORAGE.toString())
                    return result
                }

                else -> {
                    // The first flag whose variables contain the key wins, in HashMap iteration
                    // order, so a variable name shared by two flags gives an unspecified pick.
                    defaultConfig.entries.forEach {
                        if (it.value.containsKey(key)) {
                            val result = it.value[key].toString()
                            flagAccessLogger(key, result, LogMetaConfigValueSource.DEFAULT_CONSUMER.toString())
                            return result
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // The failure is logged as non-fatal with the key and the exception class, and the
            // caller just sees null.
            val logMeta = hashMapOf(
                LOG_META_REQUESTED_KEY to key,
                LOG_META_EXCEPTION_CLASS to e::class.java.name
            )
            PluggerLog.e(NON_FATAL_EXCEPTION, e, logMeta)
        }
        return null
    }

    /**
     * Does nothing unless logging was enabled at init; when enabled, the served value goes into
     * the log metadata.
     */
    private fun flagAccessLogger(key: String, value: String, accessInfo: String) {
        if (isFlagAccessLoggingEnabled) {
            val logMeta = hashMapOf(
                LOG_META_REQUESTED_KEY to key,
                LOG_META_RESPONSE_SOURCE to accessInfo,
                LOG_META_REQUESTED_VALUE to value
            )
            PluggerLog.i(
                CONFIG_SERVING_SOURCE_LOG_TAG,
                "getConfig success, returning from $accessInfo config",
                logMeta
            )
        }
    }

    /**
     * Same lookup order as getConfig(key), with the layer tagged: SERVER, STORAGE, or STATIC for
     * defaults. FeatureFlagObject(null, NULL) is returned when nothing matches or a lookup throws.
     */
    fun getConfigWithSource(key: String): FeatureFlagObject {
        try {
            when {
                legacyContractCache.serverConfig.containsKey(key) -> {
                    val result = legacyContractCache.serverConfig[key].toString()
                    flagAccessLogger(key, result, LogMetaConfigValueSource.SERVER.toString())
                    return FeatureFlagObject(result, FlagSource.SERVER)
                }

                legacyContractCache.storageConfig.containsKey(key) -> {
                    val result = legacyContractCache.storageConfig[key].toString()
                    flagAccessLogger(key, result, LogMetaConfigValueSource.STORAGE.toString())
                    return FeatureFlagObject(result, FlagSource.STORAGE)
                }

                else -> {
                    defaultConfig.entries.forEach {
                        if (it.value.containsKey(key)) {
                            val result = it.value[key].toString()
                            flagAccessLogger(key, result, LogMetaConfigValueSource.DEFAULT_CONSUMER.toString())
                            return FeatureFlagObject(result, FlagSource.STATIC)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            val logMeta = hashMapOf(
                LOG_META_REQUESTED_KEY to key,
                LOG_META_EXCEPTION_CLASS to e::class.java.name
            )
            PluggerLog.e(NON_FATAL_EXCEPTION, e, logMeta)
        }
        return FeatureFlagObject(null, FlagSource.NULL)
    }

    /**
     * @name - name of the feature flag
     * @variable - variable under the given flag
     *
     * Usage - Based on the name, you can access the sub-variables present the in given flag.
     * */
    fun getConfig(name: String, variable: String): JsonPrimitive? {
        // Whole flags are matched by name first. If the server map has the flag but it lacks the
        // variable, null comes back without trying storage or defaults.
        try {
            when {
                contractCache.serverConfig.containsKey(name) -> {
                    return contractCache.serverConfig.getConfigAsJsonObject(name, variable)
                }

                contractCache.storageConfig.containsKey(name) -> {
                    return contractCache.storageConfig.getConfigAsJsonObject(name, variable)
                }

                // The default value is stringified, so a numeric default 5 comes back as the
                // string primitive "5".
                defaultConfig.containsKey(name) -> {
                    val result = defaultConfig[name]?.get(variable)?.toString()
                    return JsonPrimitive(result)
                }
            }
        } catch (e: Exception) {
            // Failures here are logged only at debug level, and null is returned.
            PluggerLog.d(CONFIG_SERVING_SOURCE_LOG_TAG, "getConfig failure for new contract with exception: ${e.message}")
        }
        return null
    }

    /**
     * A missing variable gives null. A variable holding an object or array makes
     * getAsJsonPrimitive throw, and that also becomes null.
     */
    private fun ConcurrentHashMap<String, JsonObject>.getConfigAsJsonObject(
        name: String,
        variable: String,
    ): JsonPrimitive? {
        return try {
            this[name]?.getAsJsonPrimitive(variable)
        } catch (e: Exception) {
            PluggerLog.e(LOG_TAG, "getConfigAsJsonObject: failure with exception: ${e.message}")
            return null
        }
    }

    /**
     * Each call starts its own scope, tied to no lifecycle, so overlapping calls can run two
     * fetches. Headers are updated first so the stored Last-Modified is sent with the request.
     */
    private fun getRemoteData(iFeatureFlagCallback: WeakReference<IFeatureFlagCallback?>) {
        CoroutineScope(Dispatchers.IO).launch {
            featureFlagRepository.updateHeadersMap(requestHeaders)
            val requestTimeStamp = System.currentTimeMillis().toString()
            val logMeta = hashMapOf(
                "requestTimeStamp" to requestTimeStamp
            )
            val responseState = featureFlagRepository.getRemoteData()
            if (responseState is NetworkState.Success<*>) {
                logMeta["responseTimeStamp"] = System.currentTimeMillis().toString()
                // The status is logged as the literal "200" whatever the actual success code was.
                logMeta["statusCode"] = "200"
                PluggerLog.i(NETWORK_LOG_TAG, "Network request successful with data: ${responseState.data}", logMeta)
                // Caches and headers are updated before the fetch time is saved and before the
                // callback runs, so onSuccess sees the new values.
                processSuccessConfig(responseState)
                setLastFetchedTimeStamp()
                launch(Dispatchers.Main) {
                    iFeatureFlagCallback.get()?.onSuccess()
                }
            } else if (responseState is NetworkState.Error<*>) {
                logMeta["responseTimeStamp"] = System.currentTimeMillis().toString()
                logMeta["statusCode"] = responseState.response.raw().code.toString()
                PluggerLog.e(NETWORK_LOG_TAG, "Network request error with response: ${(responseState).response.raw().message}", logMeta)
                // For a 304 this returns null and falls to the else branch, so the caller receives
                // onFailure with the code-and-message text. lastFetchedTimeStamp is only advanced
                // on success, so it stays unchanged here.
                val failureData = processFailureData(responseState)
                when {
                    failureData != null -> {
                        launch(Dispatchers.Main) {
                            // msgText may be null, and then the Throwable has no message.
                            iFeatureFlagCallback.get()?.onFailure(Throwable(failureData.error?.msgText))
                        }
                    }

                    else -> {
                        launch(Dispatchers.Main) {
                            iFeatureFlagCallback.get()?.onFailure(
                                Throwable(
                                    "Failed with code ${
                                        responseState.response.raw().code
                                    }& msg${responseState.response.raw().message}"
                                )
                            )
                        }
                    }
                }
            } else if (responseState is NetworkState.APIException) {
                // The API exception's throwable becomes the cause of the Throwable passed to
                // onFailure.
                logMeta["responseTimeStamp"] = System.currentTimeMillis().toString()
                logMeta["statusCode"] = "APIException"
                PluggerLog.e(NETWORK_LOG_TAG, "ErrorCode: APIException | Network request api exception with response: ${responseState.throwable}", logMeta)
                launch(Dispatchers.Main) {
                    iFeatureFlagCallback.get()?.onFailure(Throwable(responseState.throwable))
                }
            }
        }
    }

    /**
     * Persisted so that init can restore throttling after a restart.
     */
    private fun setLastFetchedTimeStamp() {
        lastFetchedTimeStamp = AtomicLong(System.currentTimeMillis())
        featureFlagRepository.saveLocalLong(CONFIG_FETCHED_TIMESTAMP, lastFetchedTimeStamp.get())
    }

    /**
     * A 304 only restarts the cache window. Any other code has its error body parsed as
     * NetworkError, and a parse failure yields null, which leads to the generic code-and-message
     * failure.
     */
    private fun processFailureData(data: NetworkState.Error<*>): NetworkError? {
        val statusCode = data.response.code()
        when (statusCode) {
            304 -> {
                // Not modified: restart the cache window and report no error
                responseHeaders[LAST_CACHED_RESPONSE_TIMESTAMP] = System.currentTimeMillis()
                return null
            }
        }
        return try {
            gson.fromJson(data.response.errorBody()?.charStream(), NetworkError::class.java)
        } catch (e: Exception) {
            PluggerLog.e(PROCESS_CONIFG_DATA_LOG_TAG, "json conversion failure exception: ${e.message}")
            null
        }
    }


    /**
     * Headers are read before the body so the cache window and Last-Modified are recorded first.
     * The toJson and fromJson round trip turns whatever body object Retrofit produced into
     * FeatureFlagResponse.
     */
    private fun processSuccessConfig(data: NetworkState.Success<*>) {
        extractResponseHeaders(data)
        val responseBody = (data.data as Response<*>).body()
        val response = gson.fromJson(gson.toJson(responseBody), FeatureFlagResponse::class.java)
        // An empty body, or one without data, leaves the caches as they are
        val configList = response?.data ?: return
        try {
            // The flat cache is written first; an exception escaping it skips the flag-name cache
            // for this response.
            cacheConfigsLegacy(configList)
            cacheConfigs(configList)
        } catch (e: Exception) {
            PluggerLog.e(PROCESS_CONIFG_DATA_LOG_TAG, e)
        }
    }

    /**
     * Only the in-memory persisted layer is emptied; server values and the stored preferences
     * stay, so lookups still return fetched values.
     */
    fun clearLocalCache() {
        legacyContractCache.storageConfig.clear()
        contractCache.storageConfig.clear()
    }

    /**
     * With both response headers gone, the next foreground check takes the no-headers branch and
     * fetches if the interval allows.
     */
    fun clearLocalHeaders() {
        requestHeaders.clear()
        responseHeaders.clear()
        // The headers that are sent live in the HTTP config: drop last-modified, and take the
        // user's headers afresh.
        featureFlagRepository.removeRequestHeader(LAST_MODIFIED_TIMESTAMP)
        featureFlagRepository.updateHeadersMapWithApiKeyAndUser()
    }

    /**
     * This removes the persisted copies and the in-memory fetch time. The in-memory caches are
     * left as they are.
     */
    fun clearLocalStorage() {
        // Deleting the stored time and zeroing the in-memory one makes the very next eligibility
        // check pass.
        featureFlagRepository.deleteLocal(FEATURE_FLAG_PREF_KEY)
        featureFlagRepository.deleteLocal(FEATURE_FLAG_PREF_KEY_LEGACY)
        featureFlagRepository.deleteLocal(CONFIG_FETCHED_TIMESTAMP)
        lastFetchedTimeStamp.set(0L)
    }

    /**
     * All flags' variables go into one key space, so a name used in two flags keeps the later
     * flag's value. Keys are only added, never removed, so entries from earlier fetches remain,
     * and the whole map is persisted each time.
     */
    private fun cacheConfigsLegacy(configList: List<FeatureFlagData>) {
        configList.forEach {
            try {
                it.variables?.let { variables ->
                    variables.keySet().forEach { key ->
                        // A nested object, array or null is kept as its JSON text
                        val value = variables[key].let { if (it.isJsonPrimitive) it.asString else it.toString() }
                        legacyContractCache.serverConfig[key] = value
                    }
                }
            } catch (e: IllegalStateException) {
                PluggerLog.e(LOG_TAG, "cacheConfigsLegacy: ${e.message}")
                // Skips only the flag whose variables failed and continues with the next one.
                return@forEach
            }
        }
        featureFlagRepository.saveToLocalStorage(FEATURE_FLAG_PREF_KEY_LEGACY, legacyContractCache.serverConfig)
    }

    /**
     * Maps each flag name to its variables object; a flag with null variables is skipped and keeps
     * any older entry, and a repeated name keeps the last one.
     */
    private fun cacheConfigs(configList: List<FeatureFlagData>) {
        configList.forEach {
            try {
                val variables = it.variables ?: return@forEach
                contractCache.serverConfig[it.name] = variables
            } catch (e: IllegalStateException) {
                PluggerLog.e(LOG_TAG, "cacheConfigs: ${e.message}")
                // This return leaves cacheConfigs entirely, so the remaining flags are skipped and
                // nothing is persisted for this response.
                return
            }
        }
        featureFlagRepository.saveToLocalStorage(FEATURE_FLAG_PREF_KEY, contractCache.serverConfig)
    }

    /**
     * Example: a max-age header of "300" stores CACHE_WINDOW 300 and the current time. A
     * non-numeric Last-Modified throws NumberFormatException, which is caught before max-age is
     * read.
     */
    private fun extractResponseHeaders(responseBody: NetworkState.Success<*>) {
        try {
            val response = responseBody.data as Response<*>
            val headers: Headers = response.raw().headers
            headers[LAST_MODIFIED_TIMESTAMP]?.let {
                requestHeaders[LAST_MODIFIED_TIMESTAMP] = it.toLong().toString()
            }
            headers[MAX_AGE]?.let {
                responseHeaders[CACHE_WINDOW] = it.toInt()
                responseHeaders[LAST_CACHED_RESPONSE_TIMESTAMP] = System.currentTimeMillis()
            }
        } catch (e: Exception) {
            PluggerLog.e(LOG_TAG, "extractResponseHeaders failure with exception: ${e.message}")
        }
    }


    /**
     * Each contract keeps a server map, filled by fetches, and a storage map, replaced at init;
     * lookups consult the server map first.
     */
    class ConfigCache<T> {
        var storageConfig: ConcurrentHashMap<String, T> = ConcurrentHashMap()
        var serverConfig: ConcurrentHashMap<String, T> = ConcurrentHashMap()
    }

}
