// Stand-in for the ad mediation SDK (not served by any registry): a banner/native ad whose view goes into a container.
package com.bytedance.msdk.api.v2.ad.banner

import android.app.Activity
import android.view.View
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.adView
import com.bytedance.msdk.api.v2.loadError
import com.bytedance.msdk.api.v2.onMain

interface GMBannerAdLoadCallback {
    fun onAdFailedToLoad(adError: AdError)
    fun onAdLoaded()
}

class GMBannerAd(private val activity: Activity, private val unitId: String?) {
    /** The ad's view once loaded. */
    var bannerView: View? = null
        private set

    fun loadAd(callback: GMBannerAdLoadCallback) {
        val error = loadError(unitId)
        onMain {
            if (error != null) callback.onAdFailedToLoad(error) else {
                bannerView = adView(activity, unitId)
                callback.onAdLoaded()
            }
        }
    }
}
