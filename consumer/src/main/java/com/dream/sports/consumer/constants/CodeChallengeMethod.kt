package com.dream.sports.consumer.constants

/**
 * PKCE defines plain and S256, and these values are case-sensitive as written.
 */
enum class CodeChallengeMethod(val string: String) {
    NONE("none"),
    PLAIN("plain"),
    S256("S256"), // Secure Hashing Algorithm (SHA) 256 bits
}
