// Stand-in for the core package com.dream.sports.pluggermodule, which is not here (see README): only the
// members that the plug-ins call, doing the real work.
package com.dream.sports.pluggermodule.devicemanager

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build

/** Device facts read from the Application context and Android's APIs. */
class Device(private val context: Context) : IDevice {
    private fun packageInfo() = try {
        context.packageManager.getPackageInfo(context.packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    override fun getContext(): Context = context

    override fun getPackageName(): String = context.packageName

    override fun getAppVersionName(): String = packageInfo()?.versionName ?: ""

    override fun getBuildNumber(): String = packageInfo()?.longVersionCode?.toString() ?: ""

    override fun getDeviceOs(): String = "Android"

    override fun getDeviceOsVersion(): String = Build.VERSION.RELEASE

    override fun getDevicePlatform(): String = "android"

    override fun getDeviceManufacturer(): String = Build.MANUFACTURER

    override fun getDeviceModel(): String = Build.MODEL

    override fun getModel(): String = Build.DEVICE

    override fun getDeviceResolution(): String =
        context.resources.displayMetrics.let { "${it.widthPixels}x${it.heightPixels}" }

    @Suppress("DEPRECATION")
    override fun isNetworkConnected(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
