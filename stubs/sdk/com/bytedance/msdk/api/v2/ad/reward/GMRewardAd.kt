// Stand-in for the ad mediation SDK (not served by any registry): a reward video that loads, plays, grants its reward and closes.
package com.bytedance.msdk.api.v2.ad.reward

import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.loadError
import com.bytedance.msdk.api.v2.onMain

interface GMRewardedAdLoadCallback {
    fun onRewardVideoLoadFail(adError: AdError)
    fun onRewardVideoCached()
}

interface GMRewardedAdListener {
    fun onRewardedAdShow()
    fun onRewardVerify(rewardItem: RewardItem)
    fun onRewardedAdClosed()
}

class GMRewardAd(private val unitId: String?) {
    private var listener: GMRewardedAdListener? = null

    /** True once loaded and until shown. */
    var isReady = false
        private set

    fun setRewardAdListener(listener: GMRewardedAdListener) {
        this.listener = listener
    }

    fun loadAd(callback: GMRewardedAdLoadCallback) {
        val error = loadError(unitId)
        onMain {
            if (error != null) callback.onRewardVideoLoadFail(error) else {
                isReady = true
                callback.onRewardVideoCached()
            }
        }
    }

    /** Plays the video: it shows, verifies its reward when it has played [VIDEO_MS], and is closed [CLOSE_MS] later. */
    fun showRewardAd() {
        if (!isReady) return
        isReady = false
        onMain { listener?.onRewardedAdShow() }
        onMain(VIDEO_MS) { listener?.onRewardVerify(RewardItem(1)) }
        onMain(VIDEO_MS + CLOSE_MS) { listener?.onRewardedAdClosed() }
    }

    companion object {
        const val VIDEO_MS = 3000L
        const val CLOSE_MS = 1000L
    }
}
