/*
 * Sends the consumer's auth calls through the module provider's core client and its local store.
 * getTokens and authorize each wrap their input in a Request tagged with a RequestType and return
 * the client's NetworkState unchanged. authorize passes the client info as headers, with
 * isQueryParams set.
 */
package com.dream.sports.consumer

import com.dream.sports.consumer.constants.AUTH_CODE
import com.dream.sports.pluggermodule.IModuleProvider
import com.dream.sports.pluggermodule.devicemanager.IDevice
import com.dream.sports.pluggermodule.network.NetworkState
import com.dream.sports.pluggermodule.network.Request
import com.dream.sports.pluggermodule.network.RequestType
import javax.inject.Inject
import okhttp3.RequestBody

class AuthConsumerRepository @Inject constructor(private val moduleProvider: IModuleProvider) :
   IAuthConsumerSource {

	override suspend fun getTokens(formData: Map<String, RequestBody>, headers: Map<String, String>): NetworkState<Any> {
		val tokensRequest = Request(
			requestType = RequestType.GET_TOKENS,
			headers = headers,
			form = formData
		)
		return moduleProvider.coreClient.getNetworkData(tokensRequest)
	}

	override suspend fun authorize(clientInfo: Map<String, String>): NetworkState<Any> {
		val authorizeRequest = Request(
			requestType = RequestType.AUTHORIZE,
			headers = clientInfo,
			isQueryParams = true
		)
		return moduleProvider.coreClient.getNetworkData(authorizeRequest)
	}

	/**
	 * AuthConsumerService.getTokens reads the code back under this same AUTH_CODE key, so this
	 * must run before tokens are fetched.
	 */
	override fun setCode(code: String) {
		moduleProvider.coreClient.saveLocalData(AUTH_CODE, code)
	}

	override fun getDevice(): IDevice {
		return moduleProvider.device
	}
}
