package unnamed

import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback

/**
 * The preloaded reward video the screens share: preloaded when a screen opens, shown on a later
 * resume once SHOW_INTERVAL has passed since the last video, and used by the next reward request.
 */
object AdManager {
    val instance get() = this
    private const val SHOW_INTERVAL = 3 * 60 * 1000L
    private var rewardAd: GMRewardAd? = null
    private var loading = false
    private var lastShownAt = 0L

    /** Loads a reward video into the cache unless one is ready or loading; [onDone] runs when the request ends. */
    fun preload(onDone: (() -> Unit)? = null) {
        if (loading || isReady()) return
        val ad = GMRewardAd(AdConfig.REWARD_UNIT)
        rewardAd = ad
        loading = true
        ad.loadAd(object : GMRewardedAdLoadCallback {
            override fun onRewardVideoCached() {
                if (rewardAd !== ad) return
                loading = false
                onDone?.invoke()
            }

            override fun onRewardVideoLoadFail(adError: AdError) {
                if (rewardAd !== ad) return
                loading = false
                ErrorLogger.d("reward preload failed: ${adError.message}")
                if (onDone != null) onDone() else release()
            }
        })
    }

    /** Hands out the ready video (it leaves the cache), or null. */
    internal fun take(): GMRewardAd? = rewardAd?.takeIf { it.isReady }?.also { rewardAd = null }

    internal fun onShown() {
        lastShownAt = System.currentTimeMillis()
    }

    /** Drops the cached video, e.g. when the network changed. */
    fun reset() {
        rewardAd = null
        loading = false
    }

    fun isReady(): Boolean = rewardAd?.isReady == true

    /** Ads are on and the last video is SHOW_INTERVAL ago. */
    fun canShowAd(): Boolean =
        AdConfig.isRewardAdEnabled() && System.currentTimeMillis() - lastShownAt >= SHOW_INTERVAL

    /** Ends a request: a video that did not load is dropped, so the next preload requests again. */
    fun release() {
        if (!loading && !isReady()) rewardAd = null
    }
}
