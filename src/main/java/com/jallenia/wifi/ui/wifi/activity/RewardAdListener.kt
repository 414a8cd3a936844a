/*
 * Records when a reward ad is verified; WifiClientActivity.startScan reads that time to decide
 * whether to show another.
 */
package com.jallenia.wifi.ui.wifi.activity

import com.bytedance.msdk.api.reward.RewardItem
import unnamed.KeyValueStore
import unnamed.RewardAdCallback

class RewardAdListener : RewardAdCallback {
    override fun onRewardVerify(rewardItem: RewardItem) {
        KeyValueStore.put("last_signal_wifi_client_time", System.currentTimeMillis())
    }
}
