// Stand-in for the core package com.dream.sports.pluggermodule, which is not here (see README): only the
// members that the plug-ins call, doing the real work.
package com.dream.sports.pluggermodule;

import com.dream.sports.pluggermodule.base.CoreClient;
import com.dream.sports.pluggermodule.config.Config;
import com.dream.sports.pluggermodule.config.PluggerConfig;
import com.dream.sports.pluggermodule.devicemanager.IDevice;

/** A Java interface, so Kotlin callers may read these both as properties and as getters. */
public interface IModuleProvider {
    CoreClient getCoreClient();

    Config getConfig();

    IDevice getDevice();

    PluggerConfig getPluggerConfig();
}
