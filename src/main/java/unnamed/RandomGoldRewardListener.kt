/*
 * Handles the reward ad for one random-gold bubble. When the reward is verified, it parses the
 * bubble's text into an amount and asks the view model to credit it. After a successful credit,
 * the bubble cools down once the ad closes. The second callback instead records the time and hides
 * all four bubbles.
 */
package unnamed

import android.widget.TextView
import com.bytedance.msdk.api.reward.RewardItem

/** 随机金币广告奖励回调监听器。 */
internal class RandomGoldRewardListener(
    private val fragment: WifiListFragment,
    private val textView: TextView,
    private val timeView: TextView
) : RewardAdCallback {
    /**
     * Only the success callback sets this, so a closed ad without it starts no cooldown.
     */
    private var isRewardSuccess = false
    override fun onRewardVerify(rewardItem: RewardItem) {
        EventReporter.instance.reportEvent(fragment.activity, "random_point_receive")
        val gold = if (fragment.requireActivity().packageName == "com.jallenia.wifi")
            textView.text.toString().toInt()
        else
            textView.text.toString().replace("金币", "").toInt()
        fragment.viewModel.receiveRandomGoldPoint(gold, { data ->
            isRewardSuccess = true
            fragment.receiveGoldWithCallback(data)
        }, {
            KeyValueStore.instance.put("random_gold_reached_max_time", System.currentTimeMillis())
            val vh = ViewHelper.instance
            vh.hide(fragment.binding.tvGoldA)
            vh.hide(fragment.binding.tvGoldB)
            vh.hide(fragment.binding.tvGoldC)
            vh.hide(fragment.binding.tvGoldD)
        })
    }
    override fun onRewardedAdClosed() {
        if (isRewardSuccess) { fragment.coolDownFloatGold(textView, timeView) { fragment.showRandomGold(textView) } }
    }
}
