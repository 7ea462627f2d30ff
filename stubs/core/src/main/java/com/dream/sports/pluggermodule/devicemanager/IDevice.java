// Stand-in for the core package com.dream.sports.pluggermodule, which is not here (see README): only the
// members that the plug-ins call, doing the real work.
package com.dream.sports.pluggermodule.devicemanager;

import android.content.Context;

/** Device facts; a Java interface, so Kotlin callers may read these as properties or as getters. */
public interface IDevice {
    Context getContext();

    default Context getApplicationContext() {
        return getContext().getApplicationContext();
    }

    String getPackageName();

    String getAppVersionName();

    String getBuildNumber();

    String getDeviceOs();

    String getDeviceOsVersion();

    String getDevicePlatform();

    String getDeviceManufacturer();

    String getDeviceModel();

    String getModel();

    String getDeviceResolution();

    boolean isNetworkConnected();
}
