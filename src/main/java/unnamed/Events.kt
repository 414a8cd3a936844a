package unnamed

import android.net.NetworkInfo
import com.jallenia.base.data.bean.WifiGuardBean

/** EventBus events. LoginEvent.type: -1 logout, 0 WeChat login, 1 mobile login. */
class LoginEvent(val type: Int)

class GoldUpdatedEvent

class SignInEvent

/** A WiFi was connected (counts for the connect task). */
class LinkWifiEvent

class RewardVideoTaskEvent

class RewardVideoEvent

class WifiGuardStartEvent(val bean: WifiGuardBean)

class WifiGuardStopEvent

/** One signal optimisation step, named by [name]. */
class SignalOptimizationEvent(private val name: String) {
    fun text(): String = name
}

/** The auth code the WeChat callback hands back (empty when the user cancelled). */
class WechatResultEvent(val code: String)

class AppStatusEvent(val isForeground: Boolean)

class WifiStateEvent(val state: NetworkInfo.State?)

class WifiScanEvent

class WifiSwitchEvent
