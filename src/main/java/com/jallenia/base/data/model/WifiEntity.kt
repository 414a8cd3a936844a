package com.jallenia.base.data.model

/** A WiFi the user connected to, saved in WifiDao. */
class WifiEntity(val macAddress: String, var name: String, var password: String, var lastConnectTime: Long)
