package unnamed

import android.net.NetworkInfo
import com.jallenia.base.data.bean.WifiGuardBean

/** EventBus events. LoginEvent.type: -1 logout, 0 WeChat login, 1 mobile login. */
class LoginEvent(val type: Int)

class GoldUpdatedEvent

class SignInEvent

/** The sign-in MainActivity posts (as SignInEvent) is the one the task centre receives. */
typealias SignSuccessEvent = SignInEvent

/** A WiFi was connected (counts for the connect task). */
class LinkWifiEvent

class RewardVideoTaskEvent

class RewardVideoEvent

class WifiGuardStartEvent(val bean: WifiGuardBean)

class WifiGuardStopEvent

/** The guard WifiGuardActivity opens (as WifiGuardStartEvent) is the one the security check shows. */
typealias OpenWifiGuardEvent = WifiGuardStartEvent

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

/** Posted after the day's connect reward for a WiFi: the same event as LinkWifiEvent. */
typealias PointChangedEvent = LinkWifiEvent

/** The WiFi page's reward entries (as EarnTabSelectedEvent) start the video task that the task centre runs. */
typealias EarnTabSelectedEvent = RewardVideoTaskEvent
