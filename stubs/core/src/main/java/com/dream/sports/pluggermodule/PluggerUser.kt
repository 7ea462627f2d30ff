// Stand-in for the core package com.dream.sports.pluggermodule, which is not here (see README): only the
// members that the plug-ins call, doing the real work.
package com.dream.sports.pluggermodule

/** The signed-in user's ids as the host app sets them; empty when unknown. */
object PluggerUser {
    @Volatile private var guestId = ""
    @Volatile private var userId = ""

    fun getGuestId(): String = guestId

    fun getUserId(): String = userId

    fun setUser(guestId: String, userId: String) {
        this.guestId = guestId
        this.userId = userId
    }
}
