package unnamed

import android.app.Activity
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash

/** The app's ad units on the mediation SDK. */
object AdConfig {
    const val APP_ID = "wifi-app"
    const val REWARD_UNIT = "reward-video"
    const val INTERSTITIAL_UNIT = "interstitial"
    const val BANNER_UNIT = "native-banner"

    /** Splash units by AppConfig.splash.getKey(), the package name. */
    object Splash {
        private val units = mapOf(
            "com.csxx.wifi" to "splash-csxx-wifi",
            "com.jallenia.wifi" to "splash-jallenia-wifi",
            "com.jallenia.key" to "splash-jallenia-key"
        )

        fun getUnitMap(): Map<String, String?> = units
    }

    val splash = Splash

    /** Reward videos can be served once the SDK config has loaded. */
    fun isRewardAdEnabled(): Boolean = GMMediationAdSdk.configLoadSuccess()
}

object AdConfigHelper {
    /** Starts the ad SDK (once) so that its config loads. */
    fun init() = GMMediationAdSdk.initialize(AppHolder.appContext(), AdConfig.APP_ID)
}

object SplashAdHelper {
    val instance get() = this

    /** Splash request for the whole screen, given 3 s to load. */
    fun getParams(activity: Activity): GMAdSlotSplash = activity.resources.displayMetrics.let {
        GMAdSlotSplash(it.widthPixels, it.heightPixels, 3000)
    }
}

object CacheKeys {
    /** Key of the time the WiFi guard was last confirmed (it lapses after 3 days without). */
    fun getLastAdTimeKey(): String = "wifi_guard_last_ad_time"
}
