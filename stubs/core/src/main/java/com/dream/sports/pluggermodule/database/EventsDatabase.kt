// Stand-in for the core package com.dream.sports.pluggermodule, which is not here (see README): only the
// members that the plug-ins call, doing the real work.
package com.dream.sports.pluggermodule.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The events table on SQLite; every value goes in as a parameter. */
class EventsDatabase(context: Context) : SQLiteOpenHelper(context, "plugger_events.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE events (id TEXT NOT NULL, type TEXT NOT NULL, payload TEXT NOT NULL, " +
                "timestamp INTEGER NOT NULL, status INTEGER NOT NULL, PRIMARY KEY (id, type))"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    @Synchronized
    fun insertAll(events: List<DBEvents>) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            events.forEach {
                val values = ContentValues().apply {
                    put("id", it.id)
                    put("type", it.type)
                    put("payload", it.payload)
                    put("timestamp", it.timestamp)
                    put("status", it.status)
                }
                db.insertWithOnConflict("events", null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** The stored rows of [type], oldest first, leaving out [excludedIds]. */
    @Synchronized
    fun retrieveAll(type: String, excludedIds: List<String>): List<DBEvents> {
        val where = "type = ?" + if (excludedIds.isEmpty()) "" else " AND id NOT IN (${marks(excludedIds)})"
        val rows = ArrayList<DBEvents>()
        readableDatabase.query(
            "events", arrayOf("payload", "timestamp", "type", "id", "status"), where,
            (listOf(type) + excludedIds).toTypedArray(), null, null, "timestamp"
        ).use { c ->
            while (c.moveToNext()) {
                rows.add(DBEvents(c.getString(0), c.getLong(1), c.getString(2), c.getString(3), c.getInt(4)))
            }
        }
        return rows
    }

    /** Deletes the rows of [type] with these ids, and only those in [status] when it is given. */
    @Synchronized
    fun delete(ids: List<String>, type: String, status: Int?): Int {
        if (ids.isEmpty()) return 0
        val where = "type = ? AND id IN (${marks(ids)})" + if (status == null) "" else " AND status = ?"
        val args = listOf(type) + ids + listOfNotNull(status?.toString())
        return writableDatabase.delete("events", where, args.toTypedArray())
    }

    private fun marks(ids: List<String>) = ids.joinToString(",") { "?" }
}
