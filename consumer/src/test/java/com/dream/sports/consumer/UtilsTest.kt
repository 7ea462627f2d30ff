/*
 * Checks the Utils helpers. Code challenges are 43 URL-safe characters for both methods and random
 * strings differ. Scopes join with spaces, encoding writes + for a space and uppercase escapes
 * while decoding accepts lowercase ones, and auth-code extraction returns its input when it is not
 * JSON or lacks authCode.
 */
package com.dream.sports.consumer

import com.dream.sports.consumer.constants.AccessScopes
import com.dream.sports.consumer.constants.CodeChallengeMethod
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    /**
     * Matches the base64url alphabet with no padding, at the 43 characters that 32 bytes encode
     * to.
     */
    private val urlSafe = Regex("[A-Za-z0-9_-]{43}")

    @Test
    fun helpersGiveWhatTheirCallersNeed() {
        val s256 = Utils.createCodeChallengeString(CodeChallengeMethod.S256)
        val plain = Utils.createCodeChallengeString(CodeChallengeMethod.PLAIN)
        assertTrue(s256, urlSafe.matches(s256))
        assertTrue(plain, urlSafe.matches(plain))
        assertNotEquals(Utils.createRandomString(), Utils.createRandomString())

        assertEquals("openid email profile", Utils.convertScopesToURIComponent(listOf(AccessScopes.OPEN_ID, AccessScopes.EMAIL, AccessScopes.PROFILE)))
        assertEquals("", Utils.convertScopesToURIComponent(emptyList()))

        assertEquals("https%3A%2F%2FA.b%2Fc+d", Utils.getUrlEncodedString("https://A.b/c d"))
        assertEquals("https://A.b/c d", Utils.getUrlDecodedString("https%3a%2f%2fA.b%2fc+d"))

        assertEquals("abc", Utils.extractAuthCodeFromResponse("""{"authCode":"abc"}"""))
        assertEquals("not json", Utils.extractAuthCodeFromResponse("not json"))
        assertEquals("""{"other":1}""", Utils.extractAuthCodeFromResponse("""{"other":1}"""))
    }
}
