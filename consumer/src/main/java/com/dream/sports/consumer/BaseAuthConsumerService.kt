/*
 * Subclasses implement signIn; reading the lateinit iAuthLoginCallback before assignment throws
 * UninitializedPropertyAccessException.
 */
package com.dream.sports.consumer

import java.lang.ref.SoftReference

abstract class BaseAuthConsumerService {
	internal lateinit var iAuthLoginCallback: SoftReference<IAuthLoginCallback>

	abstract fun signIn()
}
