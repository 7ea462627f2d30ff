// Stand-in for the core package com.dream.sports.pluggermodule, which is not here (see README): only the
// members that the plug-ins call, doing the real work.
package com.dream.sports.pluggermodule

import android.content.Context
import com.dream.sports.pluggermodule.base.IConfigProvider

interface IPlugin {
    fun init(context: Context, config: IConfigProvider)

    fun onNotify(pluggerEvents: PluggerEvents, data: Any?)
}
