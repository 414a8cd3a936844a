/*
 * Handles the reward ad for the increase-gold bubble. When the reward is verified, it reads the
 * amount shown in tvIncreaseGold, asks the view model to credit it and keeps the result. When the
 * ad closes, that result decides the next step: the bubble either cools down and resumes ticking,
 * or is swapped for tvGoldB once the limit is reached.
 */
package unnamed

import com.bytedance.msdk.api.reward.RewardItem
import com.jallenia.base.data.bean.ReceiveIncreaseGoldData

/** 增加金币广告奖励回调监听器。 */
internal class IncreaseGoldRewardListener(private val fragment: WifiListFragment) : RewardAdCallback {
    /**
     * Stays null until the credit callback runs, and onRewardedAdClosed does nothing while it is
     * null.
     */
    private var pendingData: ReceiveIncreaseGoldData? = null
    override fun onRewardVerify(rewardItem: RewardItem) {
        EventReporter.instance.reportEvent(fragment.activity, "random_point_receive")
        // Other package names show a "金币" suffix, which is stripped before parsing, so "20金币"
        // gives 20.
        val gold = if (fragment.requireActivity().packageName == "com.jallenia.wifi")
            fragment.binding.tvIncreaseGold.text.toString().toInt()
        else
            fragment.binding.tvIncreaseGold.text.toString().replace("金币", "").toInt()
        fragment.viewModel.receiveIncreaseGoldPoint(gold) { data ->
            pendingData = data
            KeyValueStore.instance.delete("increase_gold_num")
            data.receiveGoldData?.let { goldData -> fragment.receiveGoldWithCallback(goldData) }
        }
    }
    override fun onRewardedAdClosed() {
        val d = pendingData ?: return
        if (d.isReachedMax()) {
            KeyValueStore.instance.put("increase_gold_reached_max_time", System.currentTimeMillis())
            val vh = ViewHelper.instance
            vh.hide(fragment.binding.tvIncreaseGold)
            vh.show(fragment.binding.tvGoldB)
            fragment.coolDownFloatGold(fragment.binding.tvGoldB, fragment.binding.tvIncreaseGoldTime) {
                fragment.showRandomGold(fragment.binding.tvGoldB)
            }
        } else {
            fragment.coolDownFloatGold(fragment.binding.tvIncreaseGold, fragment.binding.tvIncreaseGoldTime) {
                fragment.tickGold(true)
            }
        }
    }
    override fun onRewardedAdShow() { fragment.goldStopped = true }
}
