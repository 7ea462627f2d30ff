/*
 * Reports whether a feature-flag fetch succeeded or failed, with the failure's cause.
 */
package com.dream.sports.feature

interface IFeatureFlagCallback {
  fun onSuccess()
  fun onFailure(throwable: Throwable)
}
