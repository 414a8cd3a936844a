/*
 * Handles a received sign-in reward by posting a GoldUpdatedEvent on the default EventBus and
 * crediting the gold through the fragment. It then records the current time as the last sign-in.
 */
package unnamed

import com.jallenia.base.data.bean.ReceiveGoldData
import org.greenrobot.eventbus.EventBus

/** 签到奖励回调。 */
internal class SignInRewardCallback(private val fragment: WifiListFragment) : (ReceiveGoldData) -> Unit {
    override fun invoke(data: ReceiveGoldData) = onSignInReceived(data)
    fun onSignInReceived(data: ReceiveGoldData) {
        EventBus.getDefault().post(GoldUpdatedEvent())
        fragment.receiveGoldWithCallback(data)
        KeyValueStore.instance.put("last_sign_in_time", System.currentTimeMillis())
    }
}
