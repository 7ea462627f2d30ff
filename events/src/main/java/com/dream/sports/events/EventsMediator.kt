/*
 * Routes incoming events to their destinations. In-house events are batched and sent through
 * eventsRepository, and every other destination gets a copy of the event, handed to the caller's
 * callback on the main thread. With blacklisting on, events wait in waitQueue until the client
 * config is fetched or loaded from local storage, and processWaitQueue then replays them through
 * ClientConfigHandler's filter. In-house events become EventBody entries, which are sent alone
 * when they are priority or batching is off, and otherwise wait in entries until batchSize is
 * reached or the send timer fires. Failed batches go to failQueue and rejoin entries after the
 * next successful send. With persistence on, a second timer writes entries and waitQueue to the
 * database, going to the foreground reads those rows back, and going to the background stores and
 * sends the buffer before stopping both timers.
 */
package com.dream.sports.events

import android.app.Application
import android.util.Log
import com.dream.sports.events.filters.ClientConfigHandler
import com.dream.sports.events.filters.EnableEvent
import com.dream.sports.events.filters.EventDestinations
import com.dream.sports.events.filters.defaultDestinations
import com.dream.sports.pluggermodule.ApplicationCallback
import com.dream.sports.pluggermodule.IModuleProvider
import com.dream.sports.pluggermodule.database.DBEvents
import com.dream.sports.pluggermodule.network.NetworkState
import com.google.gson.Gson
import java.lang.ref.SoftReference
import java.util.Collections
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Top-level constant that Java code sees as EventsMediatorKt.TAG.
 */
const val TAG = "EventsQueue"

/**
 * The constructor casts moduleProvider.config to EventsConfig, so construction throws
 * ClassCastException when the provider holds another config type.
 */
class EventsMediator @Inject constructor(
    internal val eventsRepository: IEventDataSource,
    private val globalPropsManager: EventsGlobalPropsManager,
    moduleProvider: IModuleProvider
) {
    /**
     * Assigned by setTimerTask just before each schedule call in addTimelySendInterval, and never
     * read before that.
     */
    private lateinit var timerTask: TimerTask

    /**
     * Stays null until the first addTimelySendInterval, and a new Timer replaces it on every later
     * call.
     */
    private var timer: Timer? = null

    /**
     * Assigned by setPersistentTimerTask just before addTimelyPersistenceInterval schedules it.
     */
    private lateinit var persistenceTimerTask: TimerTask

    private var persistentTimer: Timer? = null

    /**
     * Read once at construction; the blacklisting, persistence, batching and global-props switches
     * all come from it.
     */
    private var eventsConfig: EventsConfig = moduleProvider.config as EventsConfig

    /**
     * In this class it is read and written only by the lifecycle callback registered in
     * addLifeCycleCallbacks, through getActiveActivities and setActiveActivities.
     */
    var activeActivityCount = 1

    internal val gson = Gson()

    /**
     * Buffer of in-house event bodies waiting for a batch send. LinkedHashSet keeps insertion
     * order and drops bodies that are equal, and the synchronized wrapper makes single calls
     * atomic but not iteration, which is why callers copy it before walking it.
     */
    internal val entries: MutableCollection<EventBody> = Collections.synchronizedCollection(LinkedHashSet())

    /**
     * Holds bodies from batches whose send ended in Error or APIException; postEvents moves them
     * back into entries after a later "Success" response.
     */
    internal val failQueue: MutableCollection<EventBody> = Collections.synchronizedCollection(LinkedHashSet())

    /**
     * Raw events held while the client config is not yet fetched, plus unfiltered events restored
     * from the database; each carries an eventId so it can be matched to its callback and its row.
     */
    internal val waitQueue: MutableCollection<Event> = Collections.synchronizedCollection(LinkedHashSet())
    @Volatile
    private var isTimerInitialized = false
    /**
     * Callbacks keyed by eventId for events parked in waitQueue; the soft reference lets a
     * callback be collected, in which case replay simply skips it.
     */
    private var callbackMap: MutableMap<String, SoftReference<IEventCallback>> = Collections.synchronizedMap(HashMap())

    @Volatile
    private var isPersistentTimerInitialized = false
    /**
     * Ignores any uncaught exception in coroutines launched with scope, so a failing send or
     * database call ends only that coroutine.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, _ -> }

    /**
     * Serializes event routing and the database restores. processWaitQueue can hold it while
     * calling processEvents, because processEvents takes it in a newly launched coroutine and not
     * on the caller's path.
     */
    internal val mutex = Mutex()

    /**
     * A coroutine context, not a scope: each use wraps it in a fresh CoroutineScope, so the
     * launched jobs are tied to no lifecycle and are never cancelled together.
     */
    private val scope = Dispatchers.IO + exceptionHandler

    init {
        // Registered first, so foreground and background transitions are seen from construction
        // on.
        addLifeCycleCallbacks()
        if (eventsConfig.enableBlacklisting) {
            // Starts the asynchronous config fetch; until it settles, handleEvent parks events in
            // waitQueue.
            getClientConfigData()
        }
        if (eventsConfig.enableEventsPersistence) {
            // Both restores run in their own coroutines, and both timers are started straight away
            // instead of waiting for the first buffered event.
            fetchFilteredEventsFromDB()
            fetchUnFilteredEventsFromDB()
            addTimelyPersistenceInterval()
            addTimelySendInterval()
        }
    }

    /**
     * Without blacklisting, events go straight to routing. Before the config is fetched they are
     * parked, and once it is fetched they go through the destination filter.
     */
    fun handleEvent(event: Event) {
        if (!eventsConfig.enableBlacklisting) {
            processWithoutFiltering(event)
        } else {
            if (!ClientConfigHandler.dataFetched) {
                if (event.eventId.isEmpty()) {
                    // An id is assigned while the event is parked so database rows, duplicate
                    // checks and callback lookups can match it later.
                    event.eventId = UUID.randomUUID().toString()
                }
                waitQueue.add(event)
            } else {
                processEvents(event)
            }
        }
    }

    /**
     * Same routing as the single-argument overload; while parked, the callback is stored in
     * callbackMap under the event's id so processWaitQueue can hand it back.
     */
    fun handleEvent(event: Event, iEventCallback: IEventCallback) {
        if (!eventsConfig.enableBlacklisting) {
            processWithoutFiltering(event,SoftReference<IEventCallback>(iEventCallback))
        } else {
            if (!ClientConfigHandler.dataFetched) {
                if (event.eventId.isEmpty()) {
                    event.eventId = UUID.randomUUID().toString()
                }
                callbackMap[event.eventId] = SoftReference<IEventCallback>(iEventCallback)
                waitQueue.add(event)
            } else {
                processEvents(event,SoftReference<IEventCallback>(iEventCallback))
            }
        }
    }

    fun handleEvents(eventList: List<Event>, iEventCallback: IEventCallback) {
        // map is used only to loop; each event is routed on its own and launches its own
        // coroutine.
        eventList.map {
            handleEvent(it, iEventCallback)
        }
    }

    fun handleEvents(eventList: List<Event>) {
        eventList.map {
            handleEvent(it)
        }
    }

    /**
     * Merges the given props into the shared global props, which addGlobalProps(Event) later adds
     * to every routed event; nothing happens when shouldAddGlobalProps is off.
     */
    fun addGlobalProps(map: HashMap<String, Any>) {
        if (eventsConfig.shouldAddGlobalProps) {
            globalPropsManager.addProps(map)
        }
    }

    /**
     * Turns an in-house event into a timestamped EventBody and sends it alone or buffers it for
     * batching. Callers pass the event's own id when it has one, so the body, its database row and
     * later clean-up share that id.
     */
    private suspend fun processClientTriggerEvent(
        eventName: String,
        defaultParams: Map<String, Any>,
        isPriority: Boolean,
        eventId: String = UUID.randomUUID().toString()
    ) {
        val eventBody = EventBody(
            eventName = eventName,
            params = defaultParams,
            timeStampToAdd = System.currentTimeMillis(),
            eventId = eventId
        )
        // A priority event, or any event while batching is off, skips the buffer and is posted as
        // a one-element batch.
        if (isPriority || !eventsConfig.enableBatching) {
            val listOfEvents = ArrayList<EventBody>().also {
                it.add(eventBody)
            }
            val eventBatch = EventBatchInternal(listOfEvents)
            postEvents(eventBatch)
        } else {
            try {
                entries.add(eventBody)
            } catch (ex: Exception) {
            }
            // When the buffer reaches batchSize it is sent at once and the interval timer is
            // stopped. For example, with batchSize 20 the 20th buffered event triggers the send.
            // The snapshot copies the bodies into a new list, and only those leave the buffer.
            if (entries.size >=
                eventsConfig.batchingConfig.batchSize
            ) {
                val eventRequest = setEventRequestFromQueue()
                entries.removeAll(eventRequest.events)
                cancelAndPurgeTimer()
                postEvents(eventRequest)
            } else {
                // Starts the interval timer for the first event buffered after a send, so a
                // partial batch is still sent after batchInterval milliseconds.
                if (!isTimerInitialized) {
                    addTimelySendInterval()
                }
            }
        }
    }

    @Synchronized
    private fun addTimelySendInterval() {
        if (!eventsConfig.enableBatching) return

        // A cancelled Timer cannot be rescheduled, so a new one is created each time, and the one
        // it replaces is cancelled. Timer.schedule throws if batchInterval is not positive.
        timer?.cancel()
        timer = Timer()
        setTimerTask()
        timer?.schedule(
            timerTask, eventsConfig.batchingConfig
                .batchInterval, eventsConfig.batchingConfig
                .batchInterval
        )
        // Lets processClientTriggerEvent and postEvents skip rescheduling while this timer is
        // live.
        isTimerInitialized = true
    }

    private fun addLifeCycleCallbacks() {
        // The device context must be the Application, or the cast throws when the mediator is
        // built.
        val application = eventsRepository.device.context as Application
        application.registerActivityLifecycleCallbacks(object : ApplicationCallback() {
            override fun getActiveActivities(): Int {
                return activeActivityCount
            }

            override fun setActiveActivities(value: Int) {
                activeActivityCount = value
            }

            override fun onApplicationInForeground() {
                // Restores rows saved while in the background and restarts both timers. The
                // persistence timer restarts here even when enableEventsPersistence is off.
                fetchFilteredEventsFromDB()
                fetchUnFilteredEventsFromDB()
                addTimelySendInterval()
                addTimelyPersistenceInterval()
            }

            override fun onApplicationInBackground() {
                // Buffered events are persisted and then sent, so a sent event's row is deleted
                // after it was written. Both take the same events, which storeEvents then
                // removes from entries.
                val buffered = setEventRequestFromQueue()
                val stored = storeEvents(buffered.events)
                // Waiting on the store job means the rows exist before the send, so clearing them
                // after a "Success" response finds them.
                CoroutineScope(Dispatchers.IO).launch {
                    stored.join()
                    if (buffered.events.isNotEmpty()) {
                        postEvents(buffered)
                    }
                }
                // Parked events are saved as unfiltered rows, and both timers stop, so no periodic
                // send or write runs in the background.
                storeWaitQueueEvents()
                cancelAndPurgeTimer()
                cancelAndPurgePersistentTimer()
            }
        })
    }

    @Synchronized
    internal fun storeEvents(events: List<EventBody> = ArrayList(entries)): Job {
        return CoroutineScope(scope).launch {
            try {
                if (eventsConfig.enableEventsPersistence) {
                    if (events.isNotEmpty()) {
                        val listOfEntries = ArrayList<DBEvents>()
                        events.map {
                            // Each body is stored as JSON under its eventId with type FILTERED, so
                            // fetchFilteredEventsFromDB can parse it back into an EventBody.
                            DBEvents(
                                id = it.eventId,
                                payload = gson.toJson(it),
                                type = FILTERED
                            )
                        }.let {
                            listOfEntries.addAll(it)
                        }

                        if (listOfEntries.isNotEmpty()) {
                            eventsRepository.persistEventBatch(this, listOfEntries)
                        }
                    }
                }
                // The stored events leave the buffer even when persistence is off, so going to the
                // background leaves only events that arrived meanwhile in memory.
                entries.removeAll(events)
            } catch (e: Exception) {
                // A failure leaves the events in entries, since removeAll is skipped.
                Log.d("Exception", "Exception")
            }
        }
    }

    @Synchronized
    private fun storeWaitQueueEvents() {
        if (waitQueue.isEmpty()) return
        val events = ArrayList(waitQueue)
        CoroutineScope(scope).launch {
            try {
                if (eventsConfig.enableEventsPersistence) {
                    if (events.isNotEmpty()) {
                        val listOfEntries = ArrayList<DBEvents>()

                        events.map {
                            DBEvents(
                                id = it.eventId,
                                payload = gson.toJson(it),
                                type = UNFILTERED
                            )
                        }.let {
                            listOfEntries.addAll(it)
                        }

                        if (listOfEntries.isNotEmpty()) {
                            eventsRepository.persistEventBatch(this, listOfEntries)
                        }
                    }
                }
                // The stored events leave waitQueue even when persistence is off.
                waitQueue.removeAll(events)
            } catch (e: Exception) {
                Log.d("Exception", "Exception")
            }
        }
    }

    @Synchronized
    private fun addTimelyPersistenceInterval() {
        persistentTimer?.cancel()
        persistentTimer = Timer()
        setPersistentTimerTask()
        persistentTimer?.schedule(
            persistenceTimerTask,
            eventsConfig.persistenceConfig.persistentInterval,
            eventsConfig.persistenceConfig.persistentInterval
        )
        isPersistentTimerInitialized = true
    }

    /**
     * Returns every buffered body without removing any; each caller removes the returned events
     * itself. The batch can be larger than batchSize: with batchSize 20, 18 buffered bodies plus 5
     * returned from failQueue give a 23-body buffer, and the next event sends all 24.
     */
    internal fun setEventRequestFromQueue(): EventBatchInternal {
        val listOfEvents = ArrayList<EventBody>()
        // Copied in one synchronized call, so events added meanwhile cannot break the walk
        ArrayList(entries).map { eventBody ->
            listOfEvents.add(eventBody)
        }

        return EventBatchInternal(listOfEvents)
    }

    /**
     * Fetches the client config in the background. Success applies and caches the response, while
     * Error, APIException or a body that does not parse fall back to the cached copy; each path
     * ends in processWaitQueue.
     */
    private fun getClientConfigData() {
        CoroutineScope(scope).launch {
            val map = ClientConfigHandler.getQueryMap()
            when (val res = eventsRepository.getClientConfigData(map)) {
                is NetworkState.Success -> {
                    // The flag is set before parsing, so from here on handleEvent sends new events
                    // through the filter instead of parking them.
                    ClientConfigHandler.setClientConfigFetched(true)
                    // The untyped response data is serialized and parsed again to convert it into
                    // ClientConfigResponse. A body that does not parse counts as a failed fetch.
                    val result = try {
                        gson.fromJson(
                            gson.toJson(res.data),
                            ClientConfigResponse::class.java
                        )
                    } catch (e: Exception) {
                        null
                    } ?: return@launch populateClientConfigFromLocal()
                    // The config is only saved when both the default action and the event list are present;
                    // otherwise the built-in default destinations are used
                    result.configData?.eventDestination?.defaultAction?.let {
                        ClientConfigHandler.setDefaultDestinations(it)
                        result.configData?.eventDestination?.eventList?.let {
                            ClientConfigHandler.setEventsReversedActions(it)
                            val clientData = gson.toJson(result)
                            eventsRepository.saveClientConfigData(CLIENT_CONFIG_SP, clientData)
                            // Unit keeps the inner let non-null when eventList is present. When
                            // defaultAction is present but eventList is null, the run block also
                            // runs and replaces the destinations just set with the built-in
                            // defaults.
                            Unit
                        }
                    } ?: run {
                        ClientConfigHandler.setDefaultDestinations(defaultDestinations)
                    }
                    // Replays the parked events now that the destinations are set.
                    processWaitQueue()
                }
                is NetworkState.Error -> {
                    populateClientConfigFromLocal()
                }
                is NetworkState.APIException -> {
                    populateClientConfigFromLocal()
                }
            }
        }
    }

    private suspend fun populateClientConfigFromLocal() {
        // Reads the JSON saved under CLIENT_CONFIG_SP by an earlier successful fetch. An empty
        // result applies nothing, yet the fetched flag is still set, so parked events are replayed
        // against whatever destinations ClientConfigHandler already holds.
        val clientConfigData = eventsRepository.getClientConfigData(CLIENT_CONFIG_SP)
        if (clientConfigData.isNotEmpty()) {
            val result = gson.fromJson(
                clientConfigData,
                ClientConfigResponse::class.java
            )
            result.configData?.eventDestination?.defaultAction?.let {
                ClientConfigHandler.setDefaultDestinations(it)
            }

            result.configData?.eventDestination?.eventList?.let {
                ClientConfigHandler.setEventsReversedActions(it)
            }
        }

        ClientConfigHandler.setClientConfigFetched(true)

        processWaitQueue()
    }

    /**
     * The config path always sets the fetched flag before calling this, so the else branch replays
     * the queue. Each replay looks up the callback by eventId, and the replayed events leave the
     * queue and map together so no callback outlives its event.
     */
    private suspend fun processWaitQueue() {
        // When the config is still not fetched, every parked event with a live callback gets
        // ERROR_IN_CLIENT_CONFIG and the callback map is emptied, while the events themselves stay
        // queued.
        if (!ClientConfigHandler.dataFetched) {
            mutex.withLock {
                if (waitQueue.isNotEmpty()) {
                    waitQueue.map { event ->
                        callbackMap[event.eventId]?.let {
                            val callback = it.get()
                            callback?.error(Throwable(ERROR_IN_CLIENT_CONFIG))
                        }
                    }
                    callbackMap.clear()
                }
            }
        } else {
            mutex.withLock {
                if (waitQueue.isNotEmpty()) {
                    // Events that callers add meanwhile stay queued with their callbacks.
                    val events = ArrayList(waitQueue)
                    events.map { event ->
                        processEvents(event,callbackMap[event.eventId])
                    }
                    waitQueue.removeAll(events)
                    callbackMap.keys.removeAll(events.map { it.eventId })
                }
            }
        }
    }

    /**
     * Sends the event to each listed destination without consulting the client config. IN_HOUSE
     * goes to processInHouseEvent, and every other destination gets a copy keyed by its name. With
     * null destinations the map stays empty, and the callback is still called with it.
     */
    private fun processWithoutFiltering(jobEvent: Event,iEventCallback: SoftReference<IEventCallback>? = null) {
        CoroutineScope(Dispatchers.IO).launch {
            mutex.withLock {
                val eventsMap: HashMap<String, Event> = HashMap()
                jobEvent.destinations?.map { destination ->
                    addGlobalProps(jobEvent)
                    if (destination == EventDestinations.IN_HOUSE) {
                        processInHouseEvent(
                            EnableEvent(
                                isEnabled = true,
                                event = jobEvent
                            )
                        )
                    } else {
                        eventsMap[destination.name] = jobEvent.copy()
                    }
                }
                // Runs on the main thread. The callback is only reached through the soft
                // reference, so a collected callback is skipped.
                launch(Dispatchers.Main) {
                    iEventCallback?.get()?.sendEventToDestinations(eventsMap)
                }
            }
        }
    }

    private fun processEvents(jobEvent: Event,iEventCallback: SoftReference<IEventCallback>? = null) {
        CoroutineScope(Dispatchers.IO).launch {
            mutex.withLock {
                val eventsMap: HashMap<String, Event> = HashMap()
                // ClientConfigHandler decides which destinations stay enabled; it gets a copy of
                // the event, and the result maps each destination to its EnableEvent.
                val enabledDestinationsForTheEvent = ClientConfigHandler.filterEvents(
                    jobEvent.destinations, jobEvent.copy()
                )
                enabledDestinationsForTheEvent.map { entry ->
                    addGlobalProps(entry.value.event)
                    if (entry.key == EventDestinations.IN_HOUSE) {
                        processInHouseEvent(entry.value)
                    } else {
                        eventsMap[entry.key.toString()] = entry.value.event
                    }
                }

                launch(Dispatchers.Main) {
                    iEventCallback?.get()?.sendEventToDestinations(eventsMap)
                }
            }
        }
    }

    /**
     * Keeps the event's own id when it has one; an empty id makes processClientTriggerEvent
     * generate a fresh UUID through its default argument.
     */
    private suspend fun processInHouseEvent(eventObj: EnableEvent) {
        if (eventObj.event.eventId.isNotEmpty()) {
            processClientTriggerEvent(
                eventObj.event.name,
                eventObj.event.props,
                eventObj.event.isPriority,
                eventObj.event.eventId,
            )
        } else {
            processClientTriggerEvent(
                eventObj.event.name,
                eventObj.event.props,
                eventObj.event.isPriority
            )
        }
    }

    private fun addGlobalProps(event: Event) {
        if (eventsConfig.shouldAddGlobalProps) {
            // plus returns a LinkedHashMap, which the cast to HashMap accepts. Event props win on
            // clashes: globals {a=1, b=2} with event props {b=3} give {a=1, b=3}, so repeated
            // merges give the same result.
            event.props = (globalPropsManager.get() + event.props) as HashMap<String, Any>
        }
    }

    /**
     * Only launches the send and returns at once; the response is handled later in its own
     * coroutine. A Success whose data is not a String throws at the cast and ends that coroutine.
     */
    internal suspend fun postEvents(eventBatch: EventBatchInternal) {
        CoroutineScope(scope).launch {
            when (val response = eventsRepository.send(eventBatch)) {
                is NetworkState.Success -> {
                    val res = response.data as String
                    val listofEntriesId = ArrayList<String>()
                    // Database rows are cleared only for a "Success" body; any other Success body
                    // clears an empty id list.
                    if (res == "Success") {
                        eventBatch.events.map { event ->
                            listofEntriesId.add(event.eventId)
                        }
                    }

                    if (res == "Success") {
                        if (failQueue.isNotEmpty()) {
                            // Failed bodies rejoin the buffer, and a timer is started if none
                            // runs, so they go out within one batchInterval.
                            entries.addAll(failQueue)
                            if (!isTimerInitialized) {
                                addTimelySendInterval()
                            }
                            failQueue.clear()
                        }
                    }
                    eventsRepository.clearDatabaseWithoutStatus(this, listofEntriesId, FILTERED)
                }
                is NetworkState.Error -> {
                    addToFailQueue(eventBatch)
                }
                is NetworkState.APIException -> {
                    addToFailQueue(eventBatch)
                }
            }
        }
    }

    private fun addToFailQueue(eventBatch: EventBatchInternal) {
        // Failed bodies are held in memory only; the persistence timer does not write failQueue.
        failQueue.addAll(eventBatch.events)
    }

    /**
     * Loads unfiltered rows into waitQueue, passing the ids already queued to the repository,
     * marks the loaded rows with status 1, and routes every parked event once default destinations
     * exist.
     */
    private fun fetchUnFilteredEventsFromDB() {
        CoroutineScope(scope).launch {
            mutex.withLock {
                val listOfDBEvents = ArrayList<Event>()
                val listofEntriesId = ArrayList<String>()
                waitQueue.map { event ->
                    listofEntriesId.add(event.eventId)
                }

                val fetchedEvents =
                    eventsRepository.retrieveUnFilteredEventsFromDB(this, listofEntriesId)

                fetchedEvents.map {
                    listOfDBEvents.add(gson.fromJson(it.payload, Event::class.java))
                }
                if (listOfDBEvents.isNotEmpty()) {
                    val fetchedIds = ArrayList<String>()
                    listOfDBEvents.map {
                        fetchedIds.add(it.eventId)
                    }

                    waitQueue.addAll(listOfDBEvents)
                    eventsRepository.clearDatabase(this, fetchedIds, UNFILTERED, status = 1)
                }
                // Uses the non-empty default destinations map instead of the fetched flag; when it
                // is empty, the restored events stay parked for processWaitQueue.
                if (waitQueue.isNotEmpty() && ClientConfigHandler.defaultDestinationsMap
                        .isNotEmpty()
                ) {
                    val events = ArrayList(waitQueue)
                    events.map { event ->
                        processEvents(event)
                    }
                    waitQueue.removeAll(events)
                }
            }
        }
    }

    /**
     * Rebuilds buffered bodies from FILTERED rows and feeds them back through
     * processClientTriggerEvent as non-priority events with their original id and params and a new
     * timestamp.
     */
    private fun fetchFilteredEventsFromDB() {
        CoroutineScope(scope).launch {
            mutex.withLock {
                val listOfDBEvents = ArrayList<EventBody>()
                val listofEntriesId = ArrayList<String>()
                entries.map { it ->
                    listofEntriesId.add(it.eventId)
                }
                val fetchedEvents =
                    eventsRepository.retrieveFilteredEventsFromDB(this, listofEntriesId)

                fetchedEvents.map {
                    listOfDBEvents.add(
                        gson.fromJson(
                            it.payload,
                            EventBody::class.java
                        )
                    )
                }

                if (listOfDBEvents.isNotEmpty()) {
                    val fetchedIds = ArrayList<String>()
                    listOfDBEvents.map {
                        fetchedIds.add(it.eventId)
                        // Each body re-enters the buffer, so reaching batchSize during the restore
                        // posts a batch immediately.
                        processClientTriggerEvent(it.eventName, it.params, false, it.eventId)
                    }

                    // Rows are marked with status 1 after every restored body is queued again.
                    eventsRepository.clearDatabase(this, fetchedIds, FILTERED, status = 1)
                }
            }
        }
    }

    private fun setTimerTask() {
        // Each tick sends the whole buffer and stops the timer, so it fires at most once per
        // schedule. With batchInterval 5000, a first buffered event starts it, five seconds later
        // every buffered body is sent even below batchSize, and the next buffered event starts a
        // new timer.
        timerTask = object : TimerTask() {
            override fun run() {
                CoroutineScope(scope).launch {
                    val eventRequest = setEventRequestFromQueue()
                    entries.removeAll(eventRequest.events)
                    cancelAndPurgeTimer()
                    postEvents(eventRequest)
                }
            }
        }
    }

    private fun setPersistentTimerTask() {
        persistenceTimerTask = object : TimerTask() {
            // Every persistentInterval milliseconds both in-memory queues are written to the
            // database and the written events leave them. They come back only through the fetch
            // methods.
            override fun run() {
                CoroutineScope(scope).launch {
                    val listofEntries = ArrayList<DBEvents>()
                    val unfilteredlistofEntries = ArrayList<DBEvents>()
                    val filteredEvents = ArrayList(entries)
                    val unfilteredEvents = ArrayList(waitQueue)

                    filteredEvents.map { it ->
                        listofEntries.add(DBEvents(id = it.eventId,payload = gson.toJson(it), type = FILTERED))
                    }
                    unfilteredEvents.map { event ->
                        unfilteredlistofEntries.add(DBEvents(id = event.eventId,payload = gson.toJson(event), type = UNFILTERED))
                    }

                    if (listofEntries.isNotEmpty()) {
                        eventsRepository.persistEventBatch(this, listofEntries)
                    }

                    if (unfilteredlistofEntries.isNotEmpty()) {
                        eventsRepository.persistEventBatch(this, unfilteredlistofEntries)
                    }
                    // Removal comes after both writes, so events added while writing stay in
                    // memory for the next tick.
                    entries.removeAll(filteredEvents)
                    waitQueue.removeAll(unfilteredEvents)
                }
            }
        }
    }

    /**
     * cancel stops future runs and purge drops the cancelled task. Clearing the flag lets the next
     * buffered event or a successful resend schedule a replacement, because a cancelled Timer
     * cannot be reused.
     */
    internal fun cancelAndPurgeTimer() {
        timer?.run {
            cancel()
            purge()
            isTimerInitialized = false
        }
    }

    /**
     * Stops periodic writes; only addTimelyPersistenceInterval, called at startup or on
     * foreground, restarts them.
     */
    private fun cancelAndPurgePersistentTimer() {
        persistentTimer?.run {
            cancel()
            purge()
            isPersistentTimerInitialized = false
        }
    }
}
