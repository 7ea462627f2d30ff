/*
 * Holds the Events module's settings: batching, persistence, global props and blacklisting, plus
 * the HTTP config and plugin type handed to the Config base. The constructor is private, so
 * instances come only from Builder. Builder's setters each return the builder so calls can be
 * chained. build() always sets the plugin type to Plugins.EVENTS.
 */
package com.dream.sports.events

import com.dream.sports.pluggermodule.config.Config
import com.dream.sports.pluggermodule.config.HttpConfig
import com.dream.sports.pluggermodule.playground.Plugins

/**
 * This is EventsConfig class. This class contains
 * all the configurations required for Events module and
 * it extends a base class Config
 * which contains configuration related to HTTP data and the plugin type
 */
class EventsConfig private constructor(val enableBatching: Boolean = true,
                   val batchingConfig: BatchingConfig,
                   val enableEventsPersistence: Boolean = false,
                   val persistenceConfig: EventsPersistenceConfig,
                   pluginType: Plugins,
                   httpConfig: HttpConfig,
                   var shouldAddGlobalProps: Boolean = true,
                   var globalPropsConfig: GlobalPropsConfig? = null,
                   var eventsBlacklistingConfig: EventsBlacklistingConfig,
                   val enableBlacklisting: Boolean = false
) : Config(httpConfig, pluginType){

     /**
      * Builder needs the HTTP and blacklisting configs up front. As a data class, its equals and
      * copy cover only these two properties, not the values set through the chained setters.
      */
     data class Builder(

        val httpConfig: HttpConfig,
        var eventsBlacklistingConfig: EventsBlacklistingConfig
     ) {
        /**
         * Stays null unless setGlobalPropsConfig is called; build passes it on unchanged, so
         * EventsConfig.globalPropsConfig may be null.
         */
        private var globalPropsConfig: GlobalPropsConfig? = null
        private var enableBatching: Boolean = true
        /**
         * Defaults to BATCH_SIZE 5 and BATCH_INTERVAL 5000 from EventsConstants.
         */
        private var batchingConfig: BatchingConfig = BatchingConfig(BATCH_SIZE, BATCH_INTERVAL)
        private var enableEventsPersistence: Boolean = false

        /**
         * Unlike its neighbours this field is public, so callers can assign it directly as well as
         * through persistenceConfig(); it defaults to PERSISTENT_INTERVAL 2000.
         */
        var persistenceConfig = EventsPersistenceConfig(PERSISTENT_INTERVAL)
        private var shouldAddGlobalProps: Boolean = true
        private var enableBlacklisting: Boolean = false

        /**
         * Used to set batchingConfig
         */
        fun batchingConfig(batchingConfig: BatchingConfig) = apply { this.batchingConfig = batchingConfig }
        fun enablePersistenceService(enableEventsPersistence: Boolean) = apply {
            this.enableEventsPersistence = enableEventsPersistence }
        fun persistenceConfig(persistenceConfig: EventsPersistenceConfig) = apply {
            this.persistenceConfig = persistenceConfig }

        fun setGlobalPropsConfig(globalPropsConfig: GlobalPropsConfig) =
            apply { this.globalPropsConfig = globalPropsConfig }

        fun shouldAddGlobalProps(shouldAddGlobalProps: Boolean) =
            apply { this.shouldAddGlobalProps = shouldAddGlobalProps }

        /**
         * Only toggles the flag; the blacklisting config itself comes from the Builder
         * constructor.
         */
        fun enableBlackListing(enableBlackListing: Boolean) =
            apply { this.enableBlacklisting = enableBlackListing }

        fun enableBatching(enableBatching: Boolean) = apply { this.enableBatching = enableBatching }

        /**
         * Builds the EventsConfig object
         */
        fun build() = EventsConfig(enableBatching, batchingConfig, enableEventsPersistence, persistenceConfig, Plugins.EVENTS,
            httpConfig, shouldAddGlobalProps, globalPropsConfig, eventsBlacklistingConfig, enableBlacklisting)
    }

}
