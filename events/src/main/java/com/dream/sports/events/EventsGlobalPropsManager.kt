package com.dream.sports.events

import com.dream.sports.pluggermodule.config.Config
import com.dream.sports.pluggermodule.devicemanager.IDevice
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * EventsGlobalPropsManager is used to get the DeviceProps[IDevice] from the Device Module,
 * transform them and return them as global props
 */
class EventsGlobalPropsManager @Inject constructor(
    eventsRepository: IEventDataSource,
    config: Config
) {
    var device: IDevice
    var globalProps: HashMap<String, Any?> = HashMap<String, Any?>()
    lateinit var config: EventsConfig

    // Exceptions thrown while loading the props are ignored
    private val exceptionHandler = CoroutineExceptionHandler { _, _ -> }

    private val scope = Dispatchers.IO + exceptionHandler


    init {
        device = eventsRepository.device
        // Only an EventsConfig is kept, and any other Config leaves config unset.
        if (config is EventsConfig) {
            this.config = config
        }
        getProps()
    }

    /**
     * Loads the device props, adds the common props and applies the transform map
     * in the background
     */
    private fun getProps() {
        // Each call makes a new scope on the IO dispatcher, so the props are filled in after the
        // constructor returns.
        CoroutineScope(scope).launch {
            // Order matters: common props overwrite device props with the same key, and renaming
            // runs last so it covers both. The lock keeps addProps and get out meanwhile.
            synchronized(this@EventsGlobalPropsManager) {
                getDeviceProps()
                addCommonProps()
                transformProps()
            }
        }
    }

    /**
     * get the DeviceProps[IDevice] From the Device Module
     */
    private fun getDeviceProps() {
        // Taken once when the props load, not per event.
        globalProps["eventTime"] = System.currentTimeMillis().toString()
        globalProps["app_name"] = device.packageName
        globalProps["app_version"] = device.appVersionName
        globalProps["os"] = device.deviceOs
        globalProps["mobile"] = device.deviceManufacturer
        globalProps["model"] = device.deviceModel
        globalProps["os_version"] = device.deviceOsVersion
        globalProps["screen_resolution"] = device.deviceResolution
        globalProps["network_provider"] = "Airtel"
        globalProps["device_name"] = device.deviceModel
    }

    /**
     * Add the common props to the device props
     */
    private fun addCommonProps() {
        if (config.globalPropsConfig != null && config.globalPropsConfig!!.commonProps != null) {
            // plus builds a new map, so globalProps is replaced rather than changed in place.
            globalProps =
                globalProps.plus(config.globalPropsConfig!!.commonProps!!) as HashMap<String, Any?>
        }
    }

    /**
     * Use the transform map to rename device props to the custom prop names
     */
    private fun transformProps() {
        val transformMap = config.globalPropsConfig?.transformMap
        val keys: Iterator<*>? = transformMap?.keys?.iterator()
        // Example: a transform map of "os" to "platform" moves the os value under "platform". Keys
        // absent from globalProps are skipped.
        while (keys?.hasNext() == true) {
            val key = keys.next()
            val value = transformMap?.get(key).toString()
            if (globalProps.containsKey(key)) {
                globalProps[value] = globalProps[key]
                globalProps.remove(key)
            }
        }
    }

    /**
     * Used to add the given props to the HashMap(globalProps)
     */
    @Synchronized
    fun addProps(props: HashMap<String, Any>) {
        // Given props win over existing keys. Transforming again renames any of them that use
        // source names.
        globalProps = globalProps.plus(props) as HashMap<String, Any?>
        transformProps()

    }

    /**
     * Used to get the HashMap(global props) when the events needs it to
     * be submitted with the event name and event Properties: a copy, which no later change alters
     */
    @Synchronized
    fun get(): HashMap<String, Any?> {
        return HashMap(globalProps)
    }
}
