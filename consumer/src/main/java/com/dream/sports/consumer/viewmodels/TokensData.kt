/*
 * Pairs a TokensResult outcome with an optional payload of any type.
 */
package com.dream.sports.consumer.viewmodels

data class TokensData(
    val tokensResult: TokensResult,
    val data: Any?
)
