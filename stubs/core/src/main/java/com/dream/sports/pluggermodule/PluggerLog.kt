// Stand-in for the core package com.dream.sports.pluggermodule, which is not here (see README): only the
// members that the plug-ins call, doing the real work.
package com.dream.sports.pluggermodule

import android.util.Log

/** Log lines through android.util.Log, with the meta map appended. */
object PluggerLog {
    fun d(tag: String, message: String, meta: Map<String, String>? = null) {
        Log.d(tag, line(message, meta))
    }

    fun i(tag: String, message: String, meta: Map<String, String>? = null) {
        Log.i(tag, line(message, meta))
    }

    fun e(tag: String, message: String, meta: Map<String, String>? = null) {
        Log.e(tag, line(message, meta))
    }

    fun e(tag: String, exception: Throwable, meta: Map<String, String>? = null) {
        Log.e(tag, line(exception.toString(), meta), exception)
    }

    private fun line(message: String, meta: Map<String, String>?) =
        if (meta.isNullOrEmpty()) message else "$message $meta"
}
