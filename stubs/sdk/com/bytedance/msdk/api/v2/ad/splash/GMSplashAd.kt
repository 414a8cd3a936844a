// Stand-in for the ad mediation SDK (not served by any registry): a splash ad that loads, shows in a container and dismisses.
package com.bytedance.msdk.api.v2.ad.splash

import android.app.Activity
import android.view.ViewGroup
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.adView
import com.bytedance.msdk.api.v2.loadError
import com.bytedance.msdk.api.v2.onMain
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash

interface GMSplashAdListener {
    fun onAdClicked()
    fun onAdShow()
    fun onAdShowFail(adError: AdError)
    fun onAdSkip()
    fun onAdDismiss()
}

interface GMSplashAdLoadCallback {
    fun onSplashAdLoadFail(adError: AdError)
    fun onSplashAdLoadSuccess()
    fun onAdLoadTimeout()
}

class GMSplashAd(private val activity: Activity, private val unitId: String?) {
    private var listener: GMSplashAdListener? = null
    private var loaded = false

    fun setAdSplashListener(listener: GMSplashAdListener) {
        this.listener = listener
    }

    fun loadAd(slot: GMAdSlotSplash, callback: GMSplashAdLoadCallback) {
        val error = loadError(unitId)
        onMain {
            if (error != null) callback.onSplashAdLoadFail(error) else {
                loaded = true
                callback.onSplashAdLoadSuccess()
            }
        }
    }

    /** Shows the ad in the container for SHOW_MILLIS, then dismisses it. */
    fun showAd(container: ViewGroup) {
        if (!loaded) {
            onMain { listener?.onAdShowFail(AdError(40003, "ad not loaded")) }
            return
        }
        loaded = false
        container.addView(adView(activity, unitId))
        onMain { listener?.onAdShow() }
        onMain(SHOW_MILLIS) { listener?.onAdDismiss() }
    }

    private companion object {
        const val SHOW_MILLIS = 3000L
    }
}
