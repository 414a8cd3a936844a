/*
 * Turns three system WiFi broadcasts into EventBus events. Subscribers then react to scan results,
 * connection changes and the WiFi switch without registering a receiver themselves. Each event is
 * posted on the thread that delivered the broadcast.
 */
package com.jallenia.wifi.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import org.greenrobot.eventbus.EventBus
import unnamed.WifiScanEvent
import unnamed.WifiStateEvent
import unnamed.WifiSwitchEvent

/** Posts WiFi broadcasts on EventBus: scan results ready, connection state changed, WiFi switched on/off. */
class WifiStateReceiver : BroadcastReceiver() {
    @Suppress("DEPRECATION")
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            WifiManager.SCAN_RESULTS_AVAILABLE_ACTION -> EventBus.getDefault().post(WifiScanEvent())
            WifiManager.NETWORK_STATE_CHANGED_ACTION ->
                intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)?.let {
                    EventBus.getDefault().post(WifiStateEvent(it.state))
                }
            WifiManager.WIFI_STATE_CHANGED_ACTION -> {
                val state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
                // The ENABLING, DISABLING and UNKNOWN states are ignored, so one switch-over posts
                // one WifiSwitchEvent.
                if (state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_DISABLED) {
                    EventBus.getDefault().post(WifiSwitchEvent())
                }
            }
        }
    }
}
