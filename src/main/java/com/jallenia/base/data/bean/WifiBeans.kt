package com.jallenia.base.data.bean

/** A guarded WiFi (stored as JSON under wifi_guard_data). */
class WifiGuardBean(var ssid: String = "", var interceptNum: Int = 0, var createTime: Long = 0)

/** A WiFi password shared near the user. */
class SharedWifiBean(var macAddress: String = "", var password: String = "")

/** One character cell of the idiom game. */
class IdiomItemBean(var world: String = "", var isShowWorld: Boolean = false, var isAnswer: Boolean = false)
