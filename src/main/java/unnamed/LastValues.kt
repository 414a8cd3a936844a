package unnamed

/**
 * Last values the screens compare with the current ones to reload an ad when they change,
 * kept in KeyValueStore under last_ssid, last_config_key, last_channel, last_wifi_name, last_bssid.
 */
object LastValues {
    val instance get() = this

    /** Index of the Mine tab, the last in MainActivity's tab order. */
    fun homeTab(): Int = if (UserState.isCashTabEnabled()) 3 else 1

    fun lastSsid(): String = KeyValueStore["last_ssid", ""].toString()

    fun configKey(): String = KeyValueStore["last_config_key", ""].toString()

    fun channel(): String = KeyValueStore["last_channel", ""].toString()

    fun lastWifiName(): String = KeyValueStore["last_wifi_name", ""].toString()

    fun lastBssid(): String = KeyValueStore["last_bssid", ""].toString()
}
