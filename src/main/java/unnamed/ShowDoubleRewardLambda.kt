/*
 * Shows a reward ad, and once the reward is verified it dismisses the gold dialog. It then doubles
 * the package using the secret in data, reports the event and credits the doubled gold.
 */
package unnamed

import com.bytedance.msdk.api.reward.RewardItem
import com.jallenia.base.data.bean.ReceiveGoldData
import com.jallenia.wifi.ui.main.MainActivity

/** 双倍奖励回调。 */
internal class ShowDoubleRewardLambda(
    private val activity: MainActivity,
    private val fragment: WifiListFragment,
    private val data: ReceiveGoldData
) : () -> Unit {
    override fun invoke() {
        activity.showRewardAd(object : RewardAdCallback {
            override fun onRewardVerify(rewardItem: RewardItem) {
                fragment.goldDialog?.dismiss()
                fragment.viewModel.doubleNewUserPackagePoint(data.doublePointSecret) { doubled ->
                    EventReporter.instance.reportEvent(activity, "double_redpacket_receive")
                    // Sign-in is shown with 3 only after the doubled gold has been received.
                    fragment.receiveGoldWithCallback(doubled) { activity.showSignIn(3) }
                }
            }
        })
    }
}
