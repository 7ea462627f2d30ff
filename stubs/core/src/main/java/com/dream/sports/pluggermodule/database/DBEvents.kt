// Stand-in for the core package com.dream.sports.pluggermodule, which is not here (see README): only the
// members that the plug-ins call, doing the real work.
package com.dream.sports.pluggermodule.database

/** One row of the events table; type tells FILTERED from UNFILTERED events. */
data class DBEvents(
    val payload: String,
    val timestamp: Long = System.currentTimeMillis(),
    val type: String,
    val id: String,
    val status: Int = 1
)
