// Stand-in for the core package com.dream.sports.pluggermodule, which is not here (see README): only the
// members that the plug-ins call, doing the real work.
package com.dream.sports.pluggermodule.base

import android.content.Context
import android.content.SharedPreferences
import com.dream.sports.pluggermodule.Plugger
import com.dream.sports.pluggermodule.config.Config
import com.dream.sports.pluggermodule.database.DBEvents
import com.dream.sports.pluggermodule.database.EventsDatabase
import com.dream.sports.pluggermodule.devicemanager.Device
import com.dream.sports.pluggermodule.devicemanager.IDevice
import com.dream.sports.pluggermodule.network.NetworkState
import com.dream.sports.pluggermodule.network.Request
import com.dream.sports.pluggermodule.network.RequestType
import com.dream.sports.pluggermodule.devicemanager.gsonNumberPolicyBuilder
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Response

/**
 * A plug-in's access to the network, local key-value storage and the events table. The system
 * property [SERVER_PROPERTY], when set, sends every request to that server instead of the URL's own
 * host (the sign-in host is fixed in the plug-in's code).
 */
class CoreClient(val context: Context, val config: Config) {
    lateinit var httpClient: OkHttpClient
    lateinit var preferences: SharedPreferences
    lateinit var database: EventsDatabase
    val device: IDevice by lazy { Device(context) }
    private val gson = gsonNumberPolicyBuilder()

    /**
     * Success carries what each caller reads: the body text for POST_EVENTS, the parsed body for
     * EVENTS_CLIENT_CONFIG, else the Retrofit Response (a redirect is not followed). A 304 or an
     * HTTP error is an Error; a failure on the network is an APIException.
     */
    suspend fun getNetworkData(request: Request): NetworkState<Any> = withContext(Dispatchers.IO) {
        var failure: IOException? = null
        repeat(config.httpConfig.retrialConfig + 1) {
            try {
                return@withContext execute(request)
            } catch (e: IOException) {
                failure = e
            }
        }
        NetworkState.APIException(failure!!)
    }

    private fun execute(request: Request): NetworkState<Any> {
        val builder = okhttp3.Request.Builder().url(url(request))
        if (!request.isQueryParams) request.headers.forEach { (key, value) -> builder.header(key, value) }
        if (!request.shouldCache) builder.header("Cache-Control", "no-cache")
        val json = "application/json".toMediaType()
        when {
            request.form != null -> builder.post(
                MultipartBody.Builder().setType(MultipartBody.FORM).apply {
                    request.form.forEach { (name, part) -> addFormDataPart(name, null, part) }
                }.build()
            )
            request.data != null -> builder.post(gson.toJson(request.data).toRequestBody(json))
            request.requestBody != null -> builder.post(gson.toJson(request.requestBody).toRequestBody(json))
        }
        httpClient.newCall(builder.build()).execute().use { raw ->
            val bytes = raw.body?.bytes() ?: ByteArray(0)
            val text = String(bytes)
            val bare = raw.newBuilder().body(null).build()
            fun failed() = Response.error<Any>(bytes.toResponseBody(raw.body?.contentType()), bare)
            if (raw.code == 304 || raw.code >= 400) {
                return NetworkState.Error(failed())
            }
            return when (request.requestType) {
                RequestType.POST_EVENTS -> NetworkState.Success(text)
                RequestType.EVENTS_CLIENT_CONFIG -> NetworkState.Success(gson.fromJson(text, Any::class.java))
                else -> NetworkState.Success(
                    if (raw.isSuccessful) Response.success(if (text.isBlank()) null else gson.fromJson(text, Any::class.java), bare)
                    else failed()
                )
            }
        }
    }

    private fun url(request: Request): HttpUrl {
        val base = request.baseUrl
            ?: if (request.useBFFBaseUrl) Plugger.getPluggerConfig().pluggerClientConfig().bffBaseUrl
            else config.httpConfig.baseUrl
        val builder = (base.trimEnd('/') + "/" + request.requestType.path).trimEnd('/').toHttpUrl().newBuilder()
        if (request.isQueryParams) {
            // The callers encode their values for a URL already.
            request.headers.forEach { (key, value) -> builder.addEncodedQueryParameter(key, value) }
        }
        System.getProperty(SERVER_PROPERTY)?.takeIf { it.isNotEmpty() }?.toHttpUrl()?.let {
            builder.scheme(it.scheme).host(it.host).port(it.port)
        }
        return builder.build()
    }

    fun getLocalData(key: String): String = preferences.getString(key, "") ?: ""

    fun saveLocalData(key: String, data: String) {
        preferences.edit().putString(key, data).apply()
    }

    fun getLocalLong(key: String): Long = preferences.getLong(key, 0L)

    fun saveLocalLong(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }

    fun removeLocalData(key: String) {
        preferences.edit().remove(key).apply()
    }

    fun insert(coroutineScope: CoroutineScope, event: DBEvents) = database.insertAll(listOf(event))

    fun insertAll(coroutineScope: CoroutineScope, events: List<DBEvents>) = database.insertAll(events)

    /** The stored rows of [type], leaving out [idsInMemory]. */
    fun retrieveAll(coroutineScope: CoroutineScope, type: String, idsInMemory: List<String>): List<DBEvents> =
        database.retrieveAll(type, idsInMemory)

    fun deleteAll(coroutineScope: CoroutineScope, ids: List<String>, type: String, status: Int): Int =
        database.delete(ids, type, status)

    fun deleteWithoutStatus(coroutineScope: CoroutineScope, ids: List<String>, type: String): Int =
        database.delete(ids, type, null)

    companion object {
        const val SERVER_PROPERTY = "plugger.server"
    }
}
