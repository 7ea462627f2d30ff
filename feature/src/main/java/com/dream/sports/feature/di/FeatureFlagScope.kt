package com.dream.sports.feature.di

import javax.inject.Scope

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * This is the scope annotation for the objects required in feature Flag Plugger
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class FeatureFlagScope
