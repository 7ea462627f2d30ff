/*
 * Contravariant contract for components that inject dependencies into a target.
 */
package com.dream.sports.consumer.di

interface BaseAuthConsumer<in T> {
    fun inject(target: T)
}
