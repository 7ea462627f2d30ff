@file:JvmName("AuthorizeResultKt")

package com.dream.sports.consumer.viewmodels

//Authorize
const val AUTHORIZE_NETWORK_EXCEPTION = "AUTHORIZE_NETWORK_EXCEPTION"
