/*
 * A sealed type whose AuthPacket holds an authorization code with redirect URI, PKCE challenge and
 * method, prompt, response type, state and nonce.
 */
package com.dream.sports.consumer.constants

sealed class AuthPacketResult {
    data class AuthPacket(
        val authCode: String,
        val redirectUri: String,
        val codeChallengeMethod: String,
        val prompt: String,
        val responseType: String,
        val state: String,
        val nonce: String,
        val codeChallenge: String
    ) : AuthPacketResult()
}
