/*
 * Shared helpers for package checks, dp conversion, scope joining, URL coding and the PKCE values
 * of the sign-in flow. codeVerifier is the one piece of state: createCodeChallengeString
 * overwrites it on each call, and AuthConsumerService.getTokens later sends it as code_verifier.
 * Only the latest challenge therefore matches the token request.
 */
package com.dream.sports.consumer

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import android.util.DisplayMetrics
import androidx.annotation.NonNull
import com.dream.sports.consumer.constants.AccessScopes
import com.dream.sports.consumer.constants.CodeChallengeMethod
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.SecureRandom
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

object Utils {

	/**
	 * The verifier behind the last code challenge, kept for the token exchange.
	 */
	var codeVerifier: String = ""

	@NonNull
	fun isPackageInstalled(packageName: String, packageManager: PackageManager): Boolean {
		return try {
			// A package that is installed but disabled also yields false.
			val appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
			appInfo.enabled
		} catch (e: PackageManager.NameNotFoundException) {
			false
		}
	}

	fun convertDpToPixel(dp: Float, context: Context): Int {
		// Scales by densityDpi over 160: 10.5 dp at 240 dpi gives 15.75, which is truncated to 15.
		return (dp * (context.resources
			.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()
	}

	fun convertScopesToURIComponent(scopes: List<AccessScopes>): String {
		var scopeURI = ""
		// Joins scope strings with single spaces, so two scopes x and y give "x y".
		scopes.forEachIndexed { index, accessScopes ->
			scopeURI += if (index == 0) accessScopes.scope else " ${accessScopes.scope}"
		}
		return scopeURI
	}

	fun createRandomString(): String {
		try {
			// 32 random bytes make 43 characters: 30 bytes fill 40, and the last 2 add 3.
			val numberOfBytes = 32
			val randomBytes = ByteArray(numberOfBytes)
			val sr = SecureRandom()
			sr.nextBytes(randomBytes)
			// URL-safe Base64 without padding or line breaks
			val verifier = Base64.encodeToString(
				randomBytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
			)
			return verifier
		} catch (e: Exception) {
			e.printStackTrace()
		}
		return ""
	}

	fun createPartFromString(stringData: String): RequestBody {
		return stringData.toRequestBody("text/plain".toMediaTypeOrNull())
	}

	/**
	 * PLAIN returns the verifier itself. Otherwise this returns the SHA-256 digest of the
	 * verifier's ASCII bytes, URL-safe Base64 encoded to 43 characters. Either way the verifier
	 * is kept in [codeVerifier].
	 */
	fun createCodeChallengeString(method: CodeChallengeMethod): String {
		try {
			val codeVerifier = createRandomString()
			// The local shadows the property, so this. is needed to store the verifier in the
			// object.
			this.codeVerifier = codeVerifier
			if (method == CodeChallengeMethod.PLAIN) {
				return codeVerifier
			}
			val bytesOfVerifier = codeVerifier.toByteArray(Charsets.US_ASCII)
			val digest = MessageDigest.getInstance("SHA-256").digest(bytesOfVerifier)
			val codeChallenge = Base64.encodeToString(
				digest, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
			)
			return codeChallenge
		} catch (e: Exception) {
			e.printStackTrace()
		}
		return ""
	}

	fun getUrlEncodedString(str: String): String {
		try {
			// This is form encoding: a b&c becomes a+b%26c.
			val encodedString = URLEncoder.encode(str, "utf-8")
			return encodedString
		} catch (e: Exception) {
			e.printStackTrace()
		}
		return ""
	}

	fun getUrlDecodedString(str: String): String {
		try {
			// A plus decodes to a space; a malformed percent sequence throws
			// IllegalArgumentException, which is caught below.
			val enc = URLDecoder.decode(str, "utf-8")
			return enc
		} catch (e: Exception) {
			e.printStackTrace()
		}
		return ""
	}

	fun extractAuthCodeFromResponse(str: String): String {
		return try {
			val returningJsonObj = JSONObject(str)
			// JSONObject.get throws when authCode is absent, and so does non-JSON input; the catch
			// then returns the input unchanged. So {"authCode":"x1"} and a bare x1 both give x1.
			val linkedAccountResultCode = returningJsonObj["authCode"]
			linkedAccountResultCode.toString()
		} catch (e: Exception) {
			e.printStackTrace()
			str
		}
	}
}
