// Stand-in for the core package com.dream.sports.pluggermodule, which is not here (see README): only the
// members that the plug-ins call, doing the real work.
package com.dream.sports.pluggermodule

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Counts started activities through the subclass's counter: the first start calls
 * onApplicationInForeground, the last stop onApplicationInBackground.
 */
abstract class ApplicationCallback : Application.ActivityLifecycleCallbacks {
    abstract fun getActiveActivities(): Int

    abstract fun setActiveActivities(value: Int)

    abstract fun onApplicationInForeground()

    abstract fun onApplicationInBackground()

    override fun onActivityStarted(activity: Activity) {
        setActiveActivities(getActiveActivities() + 1)
        if (getActiveActivities() == 1) onApplicationInForeground()
    }

    override fun onActivityStopped(activity: Activity) {
        setActiveActivities(getActiveActivities() - 1)
        if (getActiveActivities() == 0) onApplicationInBackground()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
