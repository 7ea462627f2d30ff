/*
 * Requests auth tokens through the repository on an IO coroutine and reports the outcome to a
 * callback held by a SoftReference. fetchTokensData branches on the NetworkState kind and the HTTP
 * status. Success bodies go to processSuccessData, and error bodies are parsed by the two Gson
 * helpers into GenericError or ServerError. Every callback call goes through callback.get()?, so
 * it is skipped once the reference has been cleared.
 */
package com.dream.sports.consumer

import com.dream.sports.consumer.constants.GET_TOKENS_EXCEPTION
import com.dream.sports.consumer.constants.GET_TOKENS_INCORRECT_DATA
import com.dream.sports.consumer.constants.GET_TOKENS_INCORRECT_PARAMS
import com.dream.sports.consumer.constants.GET_TOKENS_SERVER_ERROR
import com.dream.sports.consumer.constants.GET_TOKENS_SUCCESS
import com.dream.sports.consumer.constants.GET_TOKENS_UNAUTHORIZED
import com.dream.sports.consumer.viewmodels.GenericError
import com.dream.sports.consumer.viewmodels.ServerError
import com.dream.sports.consumer.viewmodels.TokensResponse
import com.dream.sports.consumer.viewmodels.TokensResult
import com.dream.sports.pluggermodule.IModuleProvider
import com.dream.sports.pluggermodule.network.NetworkState
import com.google.gson.Gson
import java.lang.ref.SoftReference
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.RequestBody
import retrofit2.Response

class AuthConsumerMediator @Inject constructor(
    private val repository: AuthConsumerRepository,
    moduleProvider: IModuleProvider
) {

    val gson: Gson = Gson()

    fun fetchTokensData(
        formData: Map<String, RequestBody>,
        headers: Map<String, String>,
        callback: SoftReference<ITokensCallback>
    ) {
        // Reports any uncaught exception from the IO coroutine on the main thread, labelled with
        // EXCEPTION_COROUTINE.
        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            CoroutineScope(Dispatchers.Main).launch {
                callback.get()?.onFailure(
                    exception,
                    TokensResult.EXCEPTION_COROUTINE.string
                )
            }
        }

        // A fresh scope is made on each call. The handler has to be in this context because
        // CoroutineExceptionHandler only takes effect on root coroutines.
        val ioScope = CoroutineScope(Dispatchers.IO + exceptionHandler)

        ioScope.launch {
            // Apart from the success path, the failure callbacks in this when are invoked directly
            // on the IO thread rather than posted to Main.
            when (val result = repository.getTokens(formData, headers)) {
                is NetworkState.Success -> {
                    val response = result.data as Response<TokensResponse>
                    // A Success result can still carry a status other than GET_TOKENS_SUCCESS, and
                    // that case is reported as incorrect data.
                    if (response.code() == GET_TOKENS_SUCCESS) {
                        // This coroutine's own scope is passed so that processSuccessData can
                        // launch its Main-thread callback as a child.
                        processSuccessData(callback, this, result)
                    } else {
                        callback.get()?.onFailure(
                            Throwable(GET_TOKENS_INCORRECT_DATA),
                            GET_TOKENS_INCORRECT_DATA
                        )
                    }
                }

                is NetworkState.Error -> {
                    // The two client statuses read a GenericError body, the server status reads a
                    // ServerError body, and any other code reports incorrect data.
                    when (result.response.code()) {
                        GET_TOKENS_INCORRECT_PARAMS -> {
                            val genericError = handleFailureForError(result)
                            callback.get()?.onFailure(
                                Throwable(genericError?.errorDescription), genericError!!.errorDescription
                            )
                        }

                        GET_TOKENS_UNAUTHORIZED -> {
                            val genericError = handleFailureForError(result)
                            callback.get()?.onFailure(
                                Throwable(genericError?.errorDescription), genericError!!.errorDescription
                            )
                        }

                        GET_TOKENS_SERVER_ERROR -> {
                            // The Throwable gets the server error's message, but the description
                            // string passed to onFailure is its cause.
                            val serverError = handleFailureForServerError(result)
                            callback.get()?.onFailure(
                                Throwable(serverError?.error?.message), serverError!!.error!!.cause
                            )
                        }

                        else -> {
                            callback.get()?.onFailure(
                                Throwable(GET_TOKENS_INCORRECT_DATA),
                                GET_TOKENS_INCORRECT_DATA
                            )
                        }
                    }
                }

                is NetworkState.APIException -> {
                    callback.get()?.onFailure(
                        Throwable(GET_TOKENS_EXCEPTION),
                        GET_TOKENS_EXCEPTION
                    )
                }
            }
        }
    }

    /**
     * Parses the HTTP error body as GenericError. Any exception raised while reading or parsing
     * yields null instead of propagating.
     */
    private fun handleFailureForError(result: NetworkState.Error<*>): GenericError? {
        return try {
            gson.fromJson(result.response.errorBody()?.charStream(), GenericError::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Same as handleFailureForError, but reads the ServerError shape used for the server-error
     * status.
     */
    private fun handleFailureForServerError(result: NetworkState.Error<*>): ServerError? {
        return try {
            gson.fromJson(result.response.errorBody()?.charStream(), ServerError::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Converts the success body and posts onSuccess on Main as a child of the given scope. If
     * conversion throws, onFailure is posted instead and the stack trace is printed.
     */
    private fun processSuccessData(
        callback: SoftReference<ITokensCallback>,
        coroutineScope: CoroutineScope,
        result: NetworkState.Success<*>
    ) {
        try {
            // Converts the response's untyped body to TokensResponse by serialising it to JSON and
            // parsing it back.
            val data = gson.fromJson(
                gson.toJson((result.data as Response<*>).body()),
                TokensResponse::class.java
            )
            coroutineScope.launch(Dispatchers.Main) {
                callback.get()?.onSuccess(data)
            }
        } catch (ex: Exception) {
            coroutineScope.launch(Dispatchers.Main) {
                // If the exception has no localized message, no callback is made at all.
                ex.localizedMessage?.let {
                    callback.get()?.onFailure(
                        Throwable(ex), it
                    )
                }
            }
            ex.printStackTrace()
        }
    }
}
