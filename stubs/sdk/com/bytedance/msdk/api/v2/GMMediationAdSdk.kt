// Stand-in for the ad mediation SDK (not served by any registry): initialisation and the config load, no network.
package com.bytedance.msdk.api.v2

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.bytedance.msdk.api.AdError

/** Called once the mediation config has loaded. */
fun interface GMSettingConfigCallback {
    fun configLoad()
}

object GMMediationAdSdk {
    private var initialized = false
    private var loaded = false
    private val callbacks = mutableListOf<GMSettingConfigCallback>()

    /** Starts loading the config; it is ready on the next turn of the main looper. */
    fun initialize(context: Context, appId: String) {
        if (initialized) return
        initialized = true
        onMain {
            loaded = true
            callbacks.toList().forEach { it.configLoad() }
            callbacks.clear()
        }
    }

    fun configLoadSuccess(): Boolean = loaded

    /** Calls back once the config has loaded (at once, posted, if it already has). */
    fun registerConfigCallback(callback: GMSettingConfigCallback) {
        if (loaded) onMain { callback.configLoad() } else if (callback !in callbacks) callbacks.add(callback)
    }

    fun unregisterConfigCallback(callback: GMSettingConfigCallback) {
        callbacks.remove(callback)
    }
}

internal fun onMain(delayMs: Long = 0, block: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed(block, delayMs)
}

/** The error of a request made before the config loaded or without an ad unit. */
internal fun loadError(unitId: String?): AdError? = when {
    !GMMediationAdSdk.configLoadSuccess() -> AdError(40001, "config not loaded")
    unitId.isNullOrEmpty() -> AdError(40002, "no ad unit")
    else -> null
}

/** The view an ad shows: a labelled placeholder carrying its unit id as tag. */
internal fun adView(context: Context, unitId: String?): View = TextView(context).apply {
    text = "AD"
    gravity = Gravity.CENTER
    tag = unitId
}
