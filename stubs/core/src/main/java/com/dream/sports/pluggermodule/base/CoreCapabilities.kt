// Stand-in for the core package com.dream.sports.pluggermodule, which is not here (see README): only the
// members that the plug-ins call, doing the real work.
package com.dream.sports.pluggermodule.base

import android.content.Context
import com.dream.sports.pluggermodule.base.di.CoreComponent
import com.dream.sports.pluggermodule.config.Config
import com.dream.sports.pluggermodule.database.EventsDatabase
import okhttp3.OkHttpClient

class CoreCapabilities {
    companion object {
        /** One core component per plug-in: its client serves that plug-in's config. */
        fun init(context: Context, config: Config): CoreComponent {
            val client = CoreClient(context.applicationContext, config)
            return object : CoreComponent {
                override fun inject(coreClient: CoreClient) {
                    coreClient.httpClient = OkHttpClient.Builder().followRedirects(false).build()
                    coreClient.preferences =
                        context.getSharedPreferences("plugger_core", Context.MODE_PRIVATE)
                    coreClient.database = EventsDatabase(context.applicationContext)
                }

                override fun provideCoreClient(): CoreClient = client
            }
        }
    }
}
