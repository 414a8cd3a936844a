package com.jallenia.wifi

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.arialyy.aria.core.Aria
import com.jallenia.wifi.ui.splash.FrontActivity
import com.umeng.commonsdk.UMConfigure
import org.greenrobot.eventbus.EventBus
import unnamed.AdConfigHelper
import unnamed.AppConfig
import unnamed.AppHolder
import unnamed.AppStatusEvent
import unnamed.KeyValueStore
import unnamed.NetworkGuard

/**
 * Backs AppHolder, sets up storage, analytics, the ad SDK and downloads, and tracks foreground/background:
 * a return to the foreground posts AppStatusEvent(true) and shows the hot splash (FrontActivity).
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        AppHolder.init(this)
        KeyValueStore.init(this)
        UMConfigure.preInit(this, null, AppConfig.channel())
        // The speed screens read each running task's speed as text (convertSpeed), which Aria fills only when asked.
        Aria.init(this).run { downloadConfig.setConvertSpeed(true); uploadConfig.setConvertSpeed(true) }
        AdConfigHelper.init()
        registerActivityLifecycleCallbacks(ForegroundTracker())
    }

    private inner class ForegroundTracker : ActivityLifecycleCallbacks {
        private var started = 0
        private var wentBackground = false

        override fun onActivityStarted(activity: Activity) {
            if (started++ == 0 && wentBackground) {
                wentBackground = false
                EventBus.getDefault().post(AppStatusEvent(true))
                if (activity !is FrontActivity) {
                    NetworkGuard.setFlag(true)
                    activity.startActivity(Intent(activity, FrontActivity::class.java))
                }
            }
        }

        override fun onActivityStopped(activity: Activity) {
            if (--started == 0 && !activity.isChangingConfigurations) {
                wentBackground = !activity.isFinishing // the last screen closing is an exit, not a trip to the background
                EventBus.getDefault().post(AppStatusEvent(false))
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
