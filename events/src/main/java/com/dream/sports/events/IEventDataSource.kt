/*
 * Declares the event I/O operations: sending batches over the network, inserting, reading and
 * deleting stored events, and fetching and saving client config. Database operations take the
 * caller's CoroutineScope, and network operations return a NetworkState.
 */
package com.dream.sports.events

import com.dream.sports.pluggermodule.database.DBEvents
import com.dream.sports.pluggermodule.devicemanager.IDevice
import com.dream.sports.pluggermodule.network.NetworkState
import kotlinx.coroutines.CoroutineScope

interface IEventDataSource {

    val device: IDevice

    suspend fun send(eventsBatchInternal: EventBatchInternal): NetworkState<Any>
    suspend fun persistEvent(coroutineScope: CoroutineScope, eventBody: DBEvents)
    suspend fun persistEventBatch(coroutineScope: CoroutineScope, eventBody: List<DBEvents>)
    suspend fun retrieveFilteredEventsFromDB(coroutineScope: CoroutineScope, eventIds: ArrayList<String>): List<DBEvents>
    suspend fun retrieveUnFilteredEventsFromDB(coroutineScope: CoroutineScope, eventIds: ArrayList<String>): List<DBEvents>
    suspend fun getClientConfigData(map: Map<String, String>): NetworkState<Any>
    suspend fun saveClientConfigData(key: String, clientConfigResponse: String)
    suspend fun getClientConfigData(key: String): String
    /**
     * Deletes stored events that match the ids, filter and status, and returns an Int count.
     */
    suspend fun clearDatabase(coroutineScope: CoroutineScope, eventIds: ArrayList<String>, filter: String, status: Int): Int
    suspend fun clearDatabaseWithoutStatus(coroutineScope: CoroutineScope, eventIds: ArrayList<String>, filter: String): Int
}
