package com.jallenia.wifi.ui.wifi.dao

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.jallenia.base.data.model.WifiEntity
import unnamed.AppHolder

/** Saved WiFi networks (one row per MAC address) in the app database. */
object WifiDao {
    private var helper: Helper? = null

    @Synchronized
    private fun db(): SQLiteDatabase {
        val context = AppHolder.appContext()
        val current = helper?.takeIf { it.context === context } ?: Helper(context).also { helper = it }
        return current.writableDatabase
    }

    @Synchronized
    fun findByMac(macAddress: String): List<WifiEntity> =
        db().rawQuery(
            "SELECT mac_address, name, password, last_connect_time FROM wifi WHERE mac_address = ?",
            arrayOf(macAddress)
        ).use { c ->
            List(c.count) {
                c.moveToNext()
                WifiEntity(c.getString(0), c.getString(1), c.getString(2), c.getLong(3))
            }
        }

    @Synchronized
    fun save(entity: WifiEntity) {
        val values = ContentValues().apply {
            put("mac_address", entity.macAddress)
            put("name", entity.name)
            put("password", entity.password)
            put("last_connect_time", entity.lastConnectTime)
        }
        db().insertWithOnConflict("wifi", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    private class Helper(val context: Context) : SQLiteOpenHelper(context, "wifi.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE wifi (mac_address TEXT PRIMARY KEY, name TEXT NOT NULL, " +
                    "password TEXT NOT NULL, last_connect_time INTEGER NOT NULL)"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // Schema version 1 is the only one.
        }
    }
}
