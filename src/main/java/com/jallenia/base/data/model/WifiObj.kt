/*
 * Carries one WiFi network between screens as a Parcelable. writeToParcel and CREATOR must agree
 * on field order: the four strings, then level and networkId, then the four flags packed into a
 * single boolean array. Reading builds the object through the constructor, then copies the flags
 * back in.
 */
package com.jallenia.base.data.model

import android.os.Parcel
import android.os.Parcelable

/** A scanned (or QR-code) WiFi network; level is the RSSI in dBm. */
class WifiObj(
    var name: String,
    var macAddress: String = "",
    var capabilities: String = "",
    var password: String = "",
    var level: Int = 0,
    var networkId: Int = -1,
    var isConnecting: Boolean = false,
    var isConnected: Boolean = false,
    var isConnectedToday: Boolean = false,
    var isSharedWifi: Boolean = false,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(macAddress)
        dest.writeString(capabilities)
        dest.writeString(password)
        dest.writeInt(level)
        dest.writeInt(networkId)
        // The array length is fixed at four. createFromParcel reads into a BooleanArray(4), so
        // adding or removing a flag means changing both sides together.
        dest.writeBooleanArray(booleanArrayOf(isConnecting, isConnected, isConnectedToday, isSharedWifi))
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WifiObj> {
            override fun createFromParcel(p: Parcel): WifiObj {
                // A null string read back becomes "", so a rebuilt object never holds a null
                // string field.
                val obj = WifiObj(p.readString() ?: "", p.readString() ?: "", p.readString() ?: "",
                    p.readString() ?: "", p.readInt(), p.readInt())
                val flags = BooleanArray(4).also { p.readBooleanArray(it) }
                obj.isConnecting = flags[0]
                obj.isConnected = flags[1]
                obj.isConnectedToday = flags[2]
                obj.isSharedWifi = flags[3]
                return obj
            }

            override fun newArray(size: Int) = arrayOfNulls<WifiObj>(size)
        }
    }
}
