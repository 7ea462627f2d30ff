/*
 * Data source for the sign-in flow: suspend calls return NetworkState results, setCode stores the
 * code, and getDevice exposes the device.
 */
package com.dream.sports.consumer

import com.dream.sports.pluggermodule.devicemanager.IDevice
import com.dream.sports.pluggermodule.network.NetworkState
import okhttp3.RequestBody

interface IAuthConsumerSource {
	suspend fun getTokens(formData: Map<String, RequestBody>, headers: Map<String, String>): NetworkState<Any>
	suspend fun authorize(clientInfo: Map<String, String>): NetworkState<Any>
	fun setCode(code: String)
	fun getDevice(): IDevice
}
