/*
 * Drives consumer sign-in: signIn opens MediatorActivity, and getTokens builds the
 * authorization-code token form plus a Basic auth header for AuthConsumerMediator.fetchTokensData.
 * The form reads the code stored under AUTH_CODE and, unless the challenge method is NONE, the
 * verifier in Utils, so both must be saved first.
 */
package com.dream.sports.consumer

import android.content.Context
import android.content.Intent
import android.util.Base64
import com.dream.sports.consumer.constants.AUTH_CODE
import com.dream.sports.consumer.constants.CodeChallengeMethod
import com.dream.sports.consumer.ui.MediatorActivity
import com.dream.sports.pluggermodule.IModuleProvider
import java.lang.ref.SoftReference
import javax.inject.Inject
import okhttp3.RequestBody

class AuthConsumerService @Inject constructor(private val moduleProvider: IModuleProvider, private val authConsumerMediator: AuthConsumerMediator)
	: BaseAuthConsumerService() {

	override fun signIn() {
		// Without a context nothing happens; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
		// start the screen.
		moduleProvider.device.context?.let { context: Context ->
			val intent = Intent(context, MediatorActivity::class.java)
			intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
			context.startActivity(intent)
		}
	}

	fun getTokens(clientSecret: String, callback: ITokensCallback) {
		// The callback is only softly held, so callers must keep a strong reference or it may be
		// collected before the reply.
		val callbackRef = SoftReference(callback)
		val clientInfo: AuthConsumerConfig = moduleProvider.config as AuthConsumerConfig

		val map: MutableMap<String, RequestBody> = mutableMapOf()
		map["grant_type"] = Utils.createPartFromString("code")
		// The code of the last sign-in, which the data source stored
		map["code"] = Utils.createPartFromString(moduleProvider.coreClient.getLocalData(AUTH_CODE))
		map["redirect_uri"] = Utils.createPartFromString(clientInfo.redirectUri)
		map["prompt"] = Utils.createPartFromString(clientInfo.prompt.string)
		if (clientInfo.codeChallengeMethod != CodeChallengeMethod.NONE) {
			map["code_verifier"] = Utils.createPartFromString(Utils.codeVerifier)
		}

		// For clientId app and secret s, the string app:s encodes to YXBwOnM=, giving the header
		// Basic YXBwOnM=.
		val authBytes = (clientInfo.clientId + ":" + clientSecret).encodeToByteArray()
		// Padded, on one line: a trailing newline is not allowed in a header value.
		val basicAuth = Base64.encodeToString(authBytes, Base64.NO_WRAP)

		val headers: Map<String, String> = mapOf(
			Pair("Authorization", "Basic $basicAuth")
		)
		authConsumerMediator.fetchTokensData(map, headers, callbackRef)
	}

}
