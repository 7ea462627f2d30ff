/*
 * Receives a TokensResponse, or the Throwable and message of a failure.
 */
package com.dream.sports.consumer

import com.dream.sports.consumer.viewmodels.TokensResponse

interface ITokensCallback {
	fun onSuccess(tokens: TokensResponse)
	fun onFailure(error: Throwable, errorMsg: String)
}
