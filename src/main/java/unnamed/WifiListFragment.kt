package unnamed

import android.app.Dialog
import com.bytedance.msdk.api.reward.RewardItem
import com.jallenia.base.data.bean.ReceiveGoldData
import com.jallenia.wifi.ui.main.MainActivity
import org.greenrobot.eventbus.EventBus

class WifiListFragment {

/**
 * No-op action for callers that need a () -> Unit but have nothing to do.
 */
internal object EmptyAction : () -> Unit {
        override fun invoke() {
        }
    }

    internal class NewUserRewardAction(private val activity: MainActivity, private val fragment: WifiListFragment) :
        () -> Unit {
        override fun invoke() {
            // Runs only when invoked, so the reward ad is not shown until the action fires.
            activity.showRewardAd(NewUserRewardListener(fragment, activity))
        }
    }

    class NewUserRewardListener internal constructor(
        private val fragment: WifiListFragment,
        private val activity: MainActivity
    ) : RewardAdCallback {
        /**
         * The flag is stored before the dialog closes and the package request starts, so the
         * package is marked received even if that request does not complete.
         */
        override fun onRewardVerify(rewardItem: RewardItem) {
            KeyValueStore["received_new_user_package"] = true
            fragment.newUserDialog?.dismiss()
            fragment.connectingWifi.receiveNewUserPackage(RedPacketReceiveCallback(activity, fragment))
        }
    }

    internal class RedPacketReceiveCallback(private val activity: MainActivity, private val fragment: WifiListFragment) :
        (ReceiveGoldData) -> Unit {
        override fun invoke(bean: ReceiveGoldData) {
            onRedPacketReceived(bean)
        }

        fun onRedPacketReceived(bean: ReceiveGoldData) {
            // The event is reported before the gold is handed to the fragment.
            EventReporter.reportEvent(activity, "redpacket_receive")
            fragment.receiveGold(bean)
        }
    }

    class DoublePointRewardListener internal constructor(
        private val dialog: Dialog,
        private val fragment: WifiListFragment,
        private val reward: ReceiveGoldData,
        private val callback: () -> Unit
    ) : RewardAdCallback {
        override fun onRewardVerify(rewardItem: RewardItem) {
            dialog.dismiss()
            // Sends the secret carried by this reward, so the double-point request matches the
            // reward that offered it.
            fragment.connectingWifi.receiveDoublePoint(reward.doublePointSecret, DoublePointSecretCallback(reward, fragment, callback))
        }
    }

    internal class DoublePointSecretCallback(
        private val reward: ReceiveGoldData,
        private val fragment: WifiListFragment,
        private val callback: () -> Unit
    ) :
        (ReceiveGoldData) -> Unit {
        override fun invoke(data: ReceiveGoldData) {
            handleGoldReceived(data)
        }

        fun handleGoldReceived(data: ReceiveGoldData) {
            // Reads the secret saved under "double_point_secret"; GoldUpdatedEvent is posted only
            // when it equals this reward's secret.
            val callbackSecret = KeyValueStore["double_point_secret"].toString()
            if (reward.doublePointSecret == callbackSecret) {
                EventBus.getDefault().post(GoldUpdatedEvent())
            }
            // Runs whether or not the secrets match, so the callback always fires.
            fragment.receiveGoldWithCallback(data, callback)
        }
    }

}
