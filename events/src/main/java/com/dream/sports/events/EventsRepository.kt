/*
 * Implements IEventDataSource by forwarding each call to the core client or device that the
 * injected module provider returns, looked up again on every call rather than stored. Event
 * batches go out as POST_EVENTS network requests. Single events and lists are inserted into the
 * database, and stored events are read or deleted by id list under the FILTERED or UNFILTERED
 * filter. Client config is fetched from the URL in the events blacklisting config and kept in
 * local storage under one fixed key.
 */
package com.dream.sports.events

import com.dream.sports.pluggermodule.IModuleProvider
import com.dream.sports.pluggermodule.database.DBEvents
import com.dream.sports.pluggermodule.devicemanager.IDevice
import com.dream.sports.pluggermodule.network.NetworkState
import com.dream.sports.pluggermodule.network.Request
import com.dream.sports.pluggermodule.network.RequestType
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope

class EventsRepository @Inject constructor(
    private val moduleProvider: IModuleProvider
) : IEventDataSource {
    /**
     * Each access asks the provider again, so callers get whatever device it returns at that
     * moment.
     */
    override val device: IDevice
        get() = moduleProvider.getDevice()

    override suspend fun send(eventsBatchInternal: EventBatchInternal): NetworkState<Any> {
        // Caching is turned off for this request, and the network outcome is returned to the
        // caller as a NetworkState.
        return moduleProvider.getCoreClient().getNetworkData(
            Request(
                requestType = RequestType.POST_EVENTS,
                shouldCache = false,
                data = eventsBatchInternal
            )
        )
    }


    override suspend fun persistEvent(coroutineScope: CoroutineScope, eventBody: DBEvents) {
        moduleProvider.getCoreClient().insert(coroutineScope, eventBody)
    }

    override suspend fun persistEventBatch(
        coroutineScope: CoroutineScope,
        eventBody: List<DBEvents>
    ) {
        moduleProvider.getCoreClient().insertAll(coroutineScope, eventBody)
    }

    override suspend fun retrieveFilteredEventsFromDB(
        coroutineScope: CoroutineScope,
        eventIds: ArrayList<String>
    ): List<DBEvents> {
        // FILTERED and UNFILTERED are the only things that separate these two reads; the id list
        // is passed through unchanged.
        return moduleProvider.getCoreClient()
            .retrieveAll(coroutineScope, FILTERED, eventIds)
    }

    override suspend fun retrieveUnFilteredEventsFromDB(
        coroutineScope: CoroutineScope,
        eventIds: ArrayList<String>
    ): List<DBEvents> {
        return moduleProvider.getCoreClient()
            .retrieveAll(coroutineScope, UNFILTERED, eventIds)
    }

    /**
     * The provider config is cast to EventsConfig, so any other config type throws
     * ClassCastException before the request is built.
     */
    override suspend fun getClientConfigData(map: Map<String, String>): NetworkState<Any> {
        return moduleProvider.getCoreClient().getNetworkData(
            Request(
                requestType = RequestType.EVENTS_CLIENT_CONFIG,
                baseUrl = ((moduleProvider.getConfig() as EventsConfig).eventsBlacklistingConfig.configDataUrl),
                headers = map
            )
        )
    }

    /**
     * Reads the same fixed CLIENT_CONFIG_SP entry that saveClientConfigData writes.
     */
    override suspend fun getClientConfigData(key: String): String {
        return moduleProvider.getCoreClient().getLocalData(key = CLIENT_CONFIG_SP)
    }

    override suspend fun saveClientConfigData(key: String, clientConfigResponse: String) {
        moduleProvider.getCoreClient().saveLocalData(key = CLIENT_CONFIG_SP, data = clientConfigResponse)
    }

    /**
     * Returns the Int that the core client's deleteAll reports for the given ids, filter and
     * status.
     */
    override suspend fun clearDatabase(
        coroutineScope: CoroutineScope,
        eventIds: ArrayList<String>,
        filter: String,
        status: Int
    ): Int {
        return moduleProvider.getCoreClient().deleteAll(coroutineScope, eventIds, filter, status)
    }

    /**
     * Like clearDatabase, but no status condition is passed to the core client.
     */
    override suspend fun clearDatabaseWithoutStatus(
        coroutineScope: CoroutineScope,
        eventIds: ArrayList<String>,
        filter: String
    ): Int {
        return moduleProvider.getCoreClient().deleteWithoutStatus(coroutineScope, eventIds, filter)
    }

}
