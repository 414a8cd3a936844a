// Stand-in for the ad mediation SDK (not served by any registry): an interstitial that loads, shows and closes.
package com.bytedance.msdk.api.v2.ad.interstitialFull

import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.loadError
import com.bytedance.msdk.api.v2.onMain

interface GMInterstitialFullAdLoadCallback {
    fun onInterstitialFullLoadFail(adError: AdError)
    fun onInterstitialFullCached()
}

interface GMInterstitialFullAdListener {
    fun onInterstitialFullShow()
    fun onInterstitialFullClosed()
}

class GMInterstitialFullAd(private val unitId: String?) {
    private var listener: GMInterstitialFullAdListener? = null
    private var ready = false

    fun setAdInterstitialFullListener(listener: GMInterstitialFullAdListener) {
        this.listener = listener
    }

    fun loadAd(callback: GMInterstitialFullAdLoadCallback) {
        val error = loadError(unitId)
        onMain {
            if (error != null) callback.onInterstitialFullLoadFail(error) else {
                ready = true
                callback.onInterstitialFullCached()
            }
        }
    }

    fun showAd() {
        if (!ready) return
        ready = false
        onMain { listener?.onInterstitialFullShow() }
        // Closed is posted straight after shown, with no display time, unlike the real SDK, whose
        // interstitial closes only when the user dismisses it.
        onMain { listener?.onInterstitialFullClosed() }
    }
}
