/*
 * Holds the feature flag plugin's settings on top of the shared Config base, which takes the HTTP
 * settings and plugin type. Instances come only from the nested Builder. It sets the callback at
 * creation, fills optional fields with the DEFAULT_ constants or false, and fixes the plugin type
 * to FEATURE_FLAG in build. FeatureFlagPlugin reads shouldFetchOnInit, shouldFetchOnLogout and
 * iFeatureFlagCallback to decide when to fetch and where results go.
 */
package com.dream.sports.feature

import com.dream.sports.feature.constants.DEFAULT_CONFIG_FETCH_INTERVAL
import com.dream.sports.feature.constants.DEFAULT_SHOULD_FETCH_ON_FOREGROUND
import com.dream.sports.feature.constants.DEFAULT_SHOULD_FETCH_ON_INIT
import com.dream.sports.feature.constants.DEFAULT_SHOULD_FETCH_ON_LOGOUT
import com.dream.sports.pluggermodule.config.Config
import com.dream.sports.pluggermodule.config.HttpConfig
import com.dream.sports.pluggermodule.playground.Plugins
import java.util.HashMap

/**
 * The constructor is private, so Builder.build is the only way to create an instance.
 */
class FeatureFlagConfig private constructor(
        var shouldFetchOnInit: Boolean = DEFAULT_SHOULD_FETCH_ON_INIT,
        var defaultConfig: HashMap<String, HashMap<String, Any>>,
        var iFeatureFlagCallback: IFeatureFlagCallback,
        var shouldFetchOnLogout: Boolean,
        var shouldFetchOnForeground: Boolean,
        var configFetchInterval: Long,
        var enableFlagAccessLogging: Boolean = false,
        httpConfig: HttpConfig,
        pluginType: Plugins)
    : Config(httpConfig, pluginType) {

    /**
     * As a data class, its equals and hashCode use only featureFlagCallback, not the values set
     * through the fluent setters.
     */
    data class Builder(val featureFlagCallback: IFeatureFlagCallback) {
        /**
         * lateinit with no default, so httpConfig must be called before build or build throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var httpConfig: HttpConfig
        private var shouldFetchOnInit: Boolean = DEFAULT_SHOULD_FETCH_ON_INIT
        private var shouldFetchOnLogout: Boolean = DEFAULT_SHOULD_FETCH_ON_LOGOUT
        private var shouldFetchOnForeground: Boolean = DEFAULT_SHOULD_FETCH_ON_FOREGROUND
        private var configFetchInterval: Long = DEFAULT_CONFIG_FETCH_INTERVAL
        /**
         * Also lateinit, so defaultValues is required before build; it maps an outer key to a map
         * of values.
         */
        private lateinit var defaultConfig: HashMap<String, HashMap<String, Any>>
        private var enableFlagAccessLogging: Boolean = false

        fun httpConfig(httpConfig: HttpConfig): Builder = apply { this.httpConfig = httpConfig }
        fun defaultValues(config: HashMap<String, HashMap<String, Any>>): Builder = apply { this.defaultConfig = config }
        fun shouldFetchOnInit(shouldFetchOnInit: Boolean): Builder = apply { this.shouldFetchOnInit = shouldFetchOnInit }
        fun shouldFetchOnLogout(shouldFetchOnLogout: Boolean): Builder = apply { this.shouldFetchOnLogout = shouldFetchOnLogout }
        fun shouldFetchOnForeground(shouldFetch: Boolean): Builder = apply { this.shouldFetchOnForeground = shouldFetch }
        fun enableFlagAccessLogging(enableLogging: Boolean): Builder = apply { this.enableFlagAccessLogging = enableLogging }
        fun fetchInterval(interval: Long): Builder = apply { this.configFetchInterval = interval }

        /**
         * Always passes Plugins.FEATURE_FLAG, so callers cannot choose the plugin type.
         */
        fun build(): FeatureFlagConfig {
            return FeatureFlagConfig(shouldFetchOnInit, defaultConfig, featureFlagCallback, shouldFetchOnLogout, shouldFetchOnForeground, configFetchInterval, enableFlagAccessLogging, httpConfig, Plugins.FEATURE_FLAG)
        }

    }
}
