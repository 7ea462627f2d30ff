/*
 * Serves typed feature-flag values by reading raw config text or JSON elements from
 * FeatureFlagMediator and converting them, and forwards fetch and clear requests to the same
 * mediator. The single-key getters convert the mediator's string. On empty input or a failed
 * conversion they log the key with a DEFAULT_FALLBACK source and return a fixed default constant.
 * The OrDefault getters go through getValue so they can check the flag's source and hand back the
 * caller's own default instead. The name/variable overloads read a JSON element and fall back on a
 * null lookup; the JSON object variant also falls back on a parse failure.
 */
package com.dream.sports.feature

import com.dream.sports.feature.constants.CONFIG_SERVING_SOURCE_LOG_TAG
import com.dream.sports.feature.constants.DEFAULT_GET_BOOL_VALUE
import com.dream.sports.feature.constants.DEFAULT_GET_DOUBLE_VALUE
import com.dream.sports.feature.constants.DEFAULT_GET_INT_VALUE
import com.dream.sports.feature.constants.DEFAULT_GET_OBJECT_VALUE
import com.dream.sports.feature.constants.DEFAULT_GET_STRING_VALUE
import com.dream.sports.feature.constants.FlagSource
import com.dream.sports.feature.constants.LOG_META_EXCEPTION_CLASS
import com.dream.sports.feature.constants.LOG_META_REQUESTED_KEY
import com.dream.sports.feature.constants.LOG_META_REQUESTED_VALUE
import com.dream.sports.feature.constants.LOG_META_RESPONSE_SOURCE
import com.dream.sports.feature.constants.LogMetaConfigValueSource
import com.dream.sports.feature.model.FeatureFlagObject
import com.dream.sports.pluggermodule.PluggerLog
import com.dream.sports.pluggermodule.devicemanager.IDevice
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.lang.ref.WeakReference
import javax.inject.Inject

internal class FeatureFlagService @Inject constructor(
  private val featureFlagMediator: FeatureFlagMediator
) : BaseFeatureFlagService() {

  override fun fetchFeatureFlags(callback: IFeatureFlagCallback) {
    // The mediator gets only a weak reference, so this request does not keep the callback object
    // alive while the fetch is pending.
    featureFlagMediator.getRemoteWithPreDefinedRequest(WeakReference(callback))
  }

  /**
   * Clears flag state in all three places the mediator keeps it: in-memory cache, request headers
   * and persistent storage.
   */
  override fun clearFlags() {
    featureFlagMediator.clearLocalCache()
    featureFlagMediator.clearLocalHeaders()
    featureFlagMediator.clearLocalStorage()
  }


  /**
   * [CONVERSION_FAILURE_LOG_TAG] used for logging when cast from config to corresponding data type fails
   * */
  private val CONVERSION_FAILURE_LOG_TAG = "FeatureFlagConfigTypeConversion"

  /**
   * Returns a new mutable map on each call so error paths can add the exception class to it. The
   * source is always recorded as DEFAULT_FALLBACK, and actualValue is the default being returned,
   * not the stored config.
   */
  private fun getConversionLogMap(key: String, actualValue: String): HashMap<String, String> {
    val logMap = HashMap<String, String>()
    logMap[LOG_META_REQUESTED_KEY] = key
    logMap[LOG_META_RESPONSE_SOURCE] = LogMetaConfigValueSource.DEFAULT_FALLBACK.toString()
    logMap[LOG_META_REQUESTED_VALUE] = actualValue
    return logMap
  }

  /**
   * Returns the parsed flag when the mediator has non-empty text for key; otherwise it logs at
   * info level and returns DEFAULT_GET_BOOL_VALUE. A conversion that throws is logged as an error
   * with the exception class and also yields the default.
   */
  override fun getBooleanValue(key: String): Boolean {
    val config = featureFlagMediator.getConfig(key)
    try {
      if (!config.isNullOrEmpty()) return config.toBoolean()
    } catch (exception: Exception) {
      val logMeta = getConversionLogMap(key, DEFAULT_GET_BOOL_VALUE.toString())
      logMeta[LOG_META_EXCEPTION_CLASS] = exception.javaClass.name
      PluggerLog.e(
        CONVERSION_FAILURE_LOG_TAG,
        exception = exception,
        meta = logMeta
      )
      return DEFAULT_GET_BOOL_VALUE
    }
    val logMeta =
      getConversionLogMap(key, DEFAULT_GET_BOOL_VALUE.toString())
    PluggerLog.i(
      CONFIG_SERVING_SOURCE_LOG_TAG,
      message = "getBooleanValue success, returning from DEFAULT_FALLBACK config",
      logMeta
    )
    return DEFAULT_GET_BOOL_VALUE
  }

  /**
   * Fetched from the mediator on every access rather than cached here.
   */
  override val device: IDevice get() {
    return featureFlagMediator.getDevice()
  }

  /**
   * Follows the same flow as getBooleanValue but logs the fallback at debug level; text such as
   * "abc" throws NumberFormatException and yields DEFAULT_GET_DOUBLE_VALUE.
   */
  override fun getDoubleValue(key: String): Double {
    val config = featureFlagMediator.getConfig(key)
    try {
      if (!config.isNullOrEmpty()) {
        return config.toDouble()
      }
    } catch (exception: Exception) {
      val logMeta = getConversionLogMap(key, DEFAULT_GET_DOUBLE_VALUE.toString())
      logMeta[LOG_META_EXCEPTION_CLASS] = exception.javaClass.name
      PluggerLog.e(
        CONVERSION_FAILURE_LOG_TAG,
        exception = exception,
        meta = logMeta
      )
      return DEFAULT_GET_DOUBLE_VALUE
    }
    val logMeta = getConversionLogMap(key, DEFAULT_GET_DOUBLE_VALUE.toString())
    PluggerLog.d(
      CONFIG_SERVING_SOURCE_LOG_TAG,
      message = "getDoubleValue success, returning from DEFAULT_FALLBACK config",
      logMeta
    )
    return DEFAULT_GET_DOUBLE_VALUE
  }

  override fun getIntValue(key: String): Int {
    val config = featureFlagMediator.getConfig(key)
    try {
      // Parsing as Double first accepts decimal text: "3.7" becomes 3.7 and toInt truncates it to
      // 3, and "1e3" gives 1000, where a direct toInt would throw.
      if (!config.isNullOrEmpty()) return config.toDouble().toInt()
    } catch (exception: Exception) {
      val logMeta = getConversionLogMap(key, DEFAULT_GET_INT_VALUE.toString())
      logMeta[LOG_META_EXCEPTION_CLASS] = exception.javaClass.name
      PluggerLog.e(
        CONVERSION_FAILURE_LOG_TAG,
        exception = exception,
        meta = logMeta
      )
      return DEFAULT_GET_INT_VALUE
    }
    val logMeta = getConversionLogMap(key, DEFAULT_GET_INT_VALUE.toString())
    PluggerLog.d(
      CONFIG_SERVING_SOURCE_LOG_TAG,
      message = "getIntValue success, returning from DEFAULT_FALLBACK config",
      logMeta
    )
    return DEFAULT_GET_INT_VALUE
  }

  /**
   * The parsed value is nested under key rather than returned bare: key "banner" with config
   * {"a":1} gives {"banner":{"a":1}}. Malformed JSON or empty config returns
   * DEFAULT_GET_OBJECT_VALUE.
   */
  override fun getJsonObjectValue(key: String): JsonObject {
    val config = featureFlagMediator.getConfig(key)
    val response = JsonObject()
    try {
      if (!config.isNullOrEmpty()) {
        response.add(key, JsonParser.parseString(config))
        return response
      }
    } catch (exception: Exception) {
      val logMeta = getConversionLogMap(key, DEFAULT_GET_OBJECT_VALUE.toString())
      logMeta[LOG_META_EXCEPTION_CLASS] = exception.javaClass.name
      PluggerLog.e(
        CONVERSION_FAILURE_LOG_TAG,
        exception = exception,
        meta = logMeta
      )
      return DEFAULT_GET_OBJECT_VALUE
    }
    val logMeta = getConversionLogMap(key, DEFAULT_GET_OBJECT_VALUE.toString())
    PluggerLog.i(
      CONFIG_SERVING_SOURCE_LOG_TAG,
      message = "getJsonObjectValue success, returning from DEFAULT_FALLBACK config",
      logMeta
    )
    return DEFAULT_GET_OBJECT_VALUE
  }

  /**
   * Deserialises the config text into classOfT with a new Gson instance per call. Both an empty
   * config and a parse failure return null, which the logs record as the text "null".
   */
  override fun <T> getGenericObjectValue(key: String, classOfT: Class<T>): T? {
    val config = featureFlagMediator.getConfig(key)
    try {
      if (!config.isNullOrEmpty()) {
        return Gson().fromJson(config, classOfT)
      }
    } catch (exception: Exception) {
      val logMeta = getConversionLogMap(key, "null")
      logMeta[LOG_META_EXCEPTION_CLASS] = exception.javaClass.name
      PluggerLog.e(
        CONVERSION_FAILURE_LOG_TAG,
        exception = exception,
        meta = logMeta
      )
      return null
    }
    val logMeta = getConversionLogMap(key, "null")
    PluggerLog.d(
      CONFIG_SERVING_SOURCE_LOG_TAG,
      message = "getGenericObjectValue success, returning from DEFAULT_FALLBACK config",
      logMeta
    )
    return null
  }

  /**
   * Unlike the typed getters, this keeps the mediator's source alongside the value. An empty or
   * null value is replaced by DEFAULT_GET_STRING_VALUE but the original source is kept, and the
   * OrDefault getters rely on that.
   */
  override fun getValue(key: String): FeatureFlagObject {
    val configObject = featureFlagMediator.getConfigWithSource(key)
    val config = configObject.value
    if (!config.isNullOrEmpty()) return configObject
    val logMeta = getConversionLogMap(key, DEFAULT_GET_STRING_VALUE)
    PluggerLog.d(
      CONFIG_SERVING_SOURCE_LOG_TAG,
      message = "getValue success, returning from DEFAULT_FALLBACK config",
      logMeta
    )
    return FeatureFlagObject(value = DEFAULT_GET_STRING_VALUE, source = configObject.source)
  }

  /**
   * The text is returned as stored; only empty or missing config falls back to
   * DEFAULT_GET_STRING_VALUE.
   */
  override fun getStringValue(key: String): String {
    val config = featureFlagMediator.getConfig(key)
    try {
      if (!config.isNullOrEmpty()) return config.toString()
    } catch (exception: Exception) {
      val logMeta = getConversionLogMap(key, DEFAULT_GET_STRING_VALUE)
      logMeta[LOG_META_EXCEPTION_CLASS] = exception.javaClass.name
      PluggerLog.e(
        CONVERSION_FAILURE_LOG_TAG,
        exception = exception,
        meta = logMeta
      )
      return DEFAULT_GET_STRING_VALUE
    }
    val logMeta = getConversionLogMap(key, DEFAULT_GET_STRING_VALUE)
    PluggerLog.d(
      CONFIG_SERVING_SOURCE_LOG_TAG,
      message = "getStringValue success, returning from DEFAULT_FALLBACK config",
      logMeta
    )
    return DEFAULT_GET_STRING_VALUE
  }

  /**
   * Reads one variable of the named flag as a JSON element; only a null lookup maps to the
   * default, and the element's own accessor does the conversion.
   */
  override fun getBooleanValue(name: String, variable: String): Boolean {
    val config = featureFlagMediator.getConfig(name, variable) ?: return DEFAULT_GET_BOOL_VALUE
    return config.asBoolean
  }

  override fun getDoubleValue(name: String, variable: String): Double {
    val config = featureFlagMediator.getConfig(name, variable) ?: return DEFAULT_GET_DOUBLE_VALUE
    return config.asDouble
  }

  /**
   * Declared to return Number, though the result always comes from asInt or DEFAULT_GET_INT_VALUE.
   */
  override fun getIntValue(name: String, variable: String): Number {
    val config = featureFlagMediator.getConfig(name, variable) ?: return DEFAULT_GET_INT_VALUE
    return config.asInt
  }

  /**
   * A NULL or STATIC source means no served value, so the caller's default wins over whatever
   * getValue substituted. Otherwise the text is converted, and any exception also returns
   * defaultValue.
   */
  override fun getBooleanValueOrDefault(key: String, defaultValue: Boolean): Boolean {
    val config = getValue(key)
    if (config.source == FlagSource.NULL || config.source == FlagSource.STATIC) return defaultValue
    try {
      return config.value.toBoolean()
    } catch (exception: Exception) {
      return defaultValue
    }
  }

  /**
   * Because getValue swaps an empty value for DEFAULT_GET_STRING_VALUE without changing the
   * source, a flag with empty text from any other source returns that constant rather than
   * defaultValue.
   */
  override fun getStringValueOrDefault(key: String, defaultValue: String): String {
    val config = getValue(key)
    if (config.source == FlagSource.NULL || config.source == FlagSource.STATIC) return defaultValue
    try {
      return config.value.toString()
    } catch (exception: Exception) {
      return defaultValue
    }
  }

  override fun getJsonObjectValueOrDefault(key: String, defaultValue: JsonObject): JsonObject? {
    val config = getValue(key)
    if (config.source == FlagSource.NULL || config.source == FlagSource.STATIC) return defaultValue
    try {
      val response = JsonObject()
      response.add(key, JsonParser.parseString(config.value))
      return response
    } catch (exception: Exception) {
      return defaultValue
    }
  }

  /**
   * A null value makes the !! throw inside the try, so it ends in defaultValue just like
   * unparseable text.
   */
  override fun getDoubleValueOrDefault(key: String, defaultValue: Double): Double {
    val config = getValue(key)
    if (config.source == FlagSource.NULL || config.source == FlagSource.STATIC) return defaultValue
    try {
      return config.value!!.toDouble()
    } catch (exception: Exception) {
      return defaultValue
    }
  }

  /**
   * Uses toInt directly, so "3.7" throws and yields defaultValue, whereas getIntValue(key) would
   * give 3 for the same text.
   */
  override fun getIntValueOrDefault(key: String, defaultValue: Int): Int {
    val config = getValue(key)
    if (config.source == FlagSource.NULL || config.source == FlagSource.STATIC) return defaultValue
    try {
      return config.value!!.toInt()
    } catch (exception: Exception) {
      return defaultValue
    }
  }

  /**
   * Serialises the element with toString and parses it again, nesting the result under variable:
   * variable "theme" with element {"dark":true} gives {"theme":{"dark":true}}. Parse errors are
   * logged with the message only and return DEFAULT_GET_OBJECT_VALUE.
   */
  override fun getJsonObjectValue(name: String, variable: String): JsonObject {
    val config = featureFlagMediator.getConfig(name, variable)
    val response = JsonObject()
    if (config == null) return DEFAULT_GET_OBJECT_VALUE
    try {
      response.add(variable, JsonParser.parseString(config.toString()))
    } catch (exception: Exception) {
      PluggerLog.e(CONVERSION_FAILURE_LOG_TAG, "getJsonObjectValue failed with exception :: ${exception.message}")
      return DEFAULT_GET_OBJECT_VALUE
    }
    return response
  }

  override fun getStringValue(name: String, variable: String): String {
    val config = featureFlagMediator.getConfig(name, variable) ?: return DEFAULT_GET_STRING_VALUE
    return config.asString
  }
}
