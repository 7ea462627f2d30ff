/*
 * Receives the sign-in outcome: an AuthPacketResult, or a DAuthStatusCodes status with an error
 * message.
 */
package com.dream.sports.consumer

import com.dream.sports.consumer.constants.AuthPacketResult
import com.dream.sports.consumer.constants.DAuthStatusCodes

interface IAuthLoginCallback {
	fun onSuccess(authPacket: AuthPacketResult)
	fun onFailure(status: DAuthStatusCodes, error: String)
}
