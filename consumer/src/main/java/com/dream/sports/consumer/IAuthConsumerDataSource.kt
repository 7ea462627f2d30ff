/*
 * Contract for storing a string value under a string key.
 */
package com.dream.sports.consumer

interface IAuthConsumerDataSource {
   fun saveLocalString(key: String, value: String)
}
