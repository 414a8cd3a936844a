package unnamed

import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.reward.RewardItem

/** Events of a reward video; override the ones needed. */
interface RewardAdCallback {
    fun onRewardedAdShow() {}

    /** The video was watched to the end and its reward granted. */
    fun onRewardVerify(rewardItem: RewardItem) {}

    /** The video closed, or could not load. */
    fun onRewardedAdClosed() {}
}

/** Events of an interstitial. */
interface InterstitialAdListener {
    fun onInterstitialShow()
    fun onInterstitialClosed()
    fun onInterstitialLoadFail(adError: AdError)
}
