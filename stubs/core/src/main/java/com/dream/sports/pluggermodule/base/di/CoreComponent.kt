// Stand-in for the core package com.dream.sports.pluggermodule, which is not here (see README): only the
// members that the plug-ins call, doing the real work.
package com.dream.sports.pluggermodule.base.di

import com.dream.sports.pluggermodule.base.CoreClient

interface CoreComponent {
    /** Gives the client what it needs to work: HTTP client, local storage and the events table. */
    fun inject(coreClient: CoreClient)

    fun provideCoreClient(): CoreClient
}
