// Stand-in for the core package com.dream.sports.pluggermodule, which is not here (see README): only the
// members that the plug-ins call, doing the real work.
package com.dream.sports.pluggermodule.network

sealed class NetworkState<out T> {
    data class Success<out T>(val data: T) : NetworkState<T>()

    data class Error<out T>(val response: retrofit2.Response<*>) : NetworkState<T>()

    data class APIException(val throwable: Throwable) : NetworkState<Nothing>()
}
