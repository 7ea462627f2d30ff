/*
 * Runs the authorize request on a background coroutine and reports each outcome as an AuthData on
 * authorizeLiveData, which callers observe. A successful redirect is split by whether its Location
 * header holds the pre-auth session marker. Error responses have their body parsed into a
 * ServerError. Anything thrown inside the coroutine reaches an exception handler that posts
 * EXCEPTION_COROUTINE.
 */
package com.dream.sports.consumer.viewmodels

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dream.sports.consumer.IAuthConsumerSource
import com.dream.sports.consumer.constants.AUTHORIZE_REDIRECT_SUCCESS_CODE
import com.dream.sports.consumer.constants.AUTHORIZE_REDIRECT_URL_HEADER
import com.dream.sports.consumer.constants.AUTHORIZE_SERVER_ERROR_CODE
import com.dream.sports.consumer.constants.ERROR_DESC
import com.dream.sports.consumer.constants.PRE_AUTH_SESSION_ID
import com.dream.sports.pluggermodule.network.NetworkState
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response

class AuthConsumerViewModel(
    private val consumerSource: IAuthConsumerSource
) : ViewModel() {

    /**
     * Each authorize call ends by posting an AuthData here, from either the IO coroutine or the
     * exception handler. The data may be a String, a Throwable or a nullable ServerError,
     * depending on the result kind.
     */
    internal var authorizeLiveData: MutableLiveData<AuthData> = MutableLiveData()
    internal var tokensLiveData: MutableLiveData<TokensData> = MutableLiveData()

    /**
     * One Gson instance, reused by handleFailureForServerError for every error body.
     */
    val gson = Gson()

    /**
     * authorize does not call this itself, so any connectivity check has to happen before calling
     * it.
     */
    internal fun isNetworkConnected() = consumerSource.getDevice().isNetworkConnected()

    internal fun authorize(clientInfo: Map<String, String>) {
        // Catches whatever the IO coroutine throws, such as a missing Location header at the !!
        // below. It relaunches on Main because setting value directly must happen on the main
        // thread.
        val exceptionHandler = CoroutineExceptionHandler { coroutineContext, throwable ->
            viewModelScope.launch(Dispatchers.Main) {
                authorizeLiveData.value = AuthData(AuthorizeResult.EXCEPTION_COROUTINE, throwable)
            }
        }

        // The network call runs on IO, so every result from this block is delivered with postValue
        // rather than value.
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            val result = consumerSource.authorize(clientInfo)
            // result.data is cast to a Retrofit Response; a different payload type would throw
            // ClassCastException and go to the exception handler.
            if (result is NetworkState.Success) {
                (result.data as Response<*>).let { data ->
                    if (data.code() == AUTHORIZE_REDIRECT_SUCCESS_CODE) {
                        // If the header is absent, !! throws and the observer receives
                        // EXCEPTION_COROUTINE instead of an authorize result.
                        val location: String = data.headers()[AUTHORIZE_REDIRECT_URL_HEADER]!!

                        // The whole location string is posted unparsed as the success data.
                        if (location.contains(PRE_AUTH_SESSION_ID)) {
                            authorizeLiveData.postValue(
                                AuthData(
                                    AuthorizeResult.AUTHORIZE_SUCCESS,
                                    location
                                )
                            )
                        } else {
                            // Without the marker, the location is read as an error redirect and
                            // its ERROR_DESC query parameter is posted. If that parameter is
                            // missing, toString on the null result gives the text "null".
                            val errorDescription: String = Uri.parse(location)
                                .getQueryParameter(ERROR_DESC).toString()
                            authorizeLiveData.postValue(
                                AuthData(
                                    AuthorizeResult.AUTHORIZE_PARAMS_ERROR,
                                    errorDescription
                                )
                            )
                        }
                    } else {
                        // Any other status is not an authorize result
                        authorizeLiveData.postValue(
                            AuthData(
                                AuthorizeResult.AUTHORIZE_SERVER_ERROR,
                                "Authorize returned ${data.code()}"
                            )
                        )
                    }
                }
            } else if (result is NetworkState.Error<*>) {
                // Error responses are reported as AUTHORIZE_SERVER_ERROR, carrying whatever
                // handleFailureForServerError returns, which may be null.
                if (result.response.code() == AUTHORIZE_SERVER_ERROR_CODE) {
                    authorizeLiveData.postValue(
                        AuthData(
                            AuthorizeResult.AUTHORIZE_SERVER_ERROR,
                            handleFailureForServerError(result)
                        )
                    )
                } else {
                    authorizeLiveData.postValue(
                        AuthData(
                            AuthorizeResult.AUTHORIZE_SERVER_ERROR,
                            handleFailureForServerError(result)
                        )
                    )
                }
            } else if (result is NetworkState.APIException) {
                // The caught Throwable itself is posted, so the observer gets the original
                // exception.
                authorizeLiveData.postValue(
                    AuthData(
                        AuthorizeResult.AUTHORIZE_NETWORK_EXCEPTION,
                        result.throwable
                    )
                )
            } else {
                // Reached for any NetworkState that is not Success, Error or APIException.
                authorizeLiveData.postValue(
                    AuthData(
                        AuthorizeResult.AUTHORIZE_NETWORK_EXCEPTION,
                        AUTHORIZE_NETWORK_EXCEPTION
                    )
                )
            }
        }
    }

    /**
     * Streams the error body into a ServerError via Gson; for example,
     * {"error":{"code":500,"message":"m","cause":"c"}} becomes ServerError(ServerErrorBody(500,
     * "m", "c")). Any exception during parsing returns null, so observers must accept null data.
     */
    private fun handleFailureForServerError(result: NetworkState.Error<*>): ServerError? {
        return try {
            gson.fromJson(
                result.response.errorBody()?.charStream(),
                ServerError::class.java
            )
        } catch (e: Exception) {
            null
        }
    }

}
