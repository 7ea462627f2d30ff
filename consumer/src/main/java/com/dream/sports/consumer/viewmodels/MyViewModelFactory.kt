/*
 * Creates AuthConsumerViewModel with the given IAuthConsumerSource, since the default factory
 * needs a no-argument constructor. Any class that AuthConsumerViewModel cannot be assigned to
 * throws IllegalArgumentException.
 */
package com.dream.sports.consumer.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dream.sports.consumer.IAuthConsumerSource

internal class MyViewModelFactory(private val repository: IAuthConsumerSource) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(AuthConsumerViewModel::class.java)) {
            return AuthConsumerViewModel(repository) as T
        }
        throw IllegalArgumentException("ViewModel Not Found")
    }
}
