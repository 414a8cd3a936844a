/*
 * Shows a splash ad each time this screen resumes and closes the screen once the ad ends or fails.
 * The ad unit comes from the configured splash key, and the ad is rendered into splash_container
 * after it loads. Analytics events mark the entry, the request, each ad outcome and each failure.
 * Every outcome that ends the ad clears the NetworkGuard flag and then calls finish(), while a
 * progress bar loops in the background.
 */
package com.jallenia.wifi.ui.splash

import android.widget.FrameLayout
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback
import com.csxx.wifi.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AdConfig
import unnamed.AdManager
import unnamed.AppConfig
import unnamed.BaseActivity
import unnamed.EventReporter
import unnamed.NetworkGuard
import unnamed.SplashAdHelper
import unnamed.ActivityFrontSplashBinding

class FrontActivity : BaseActivity<SplashViewModel,ActivityFrontSplashBinding>() {

    private lateinit var splashContainer: FrameLayout

    // Cycles the progress bar by 5 every second while the splash is shown
    private fun showProgressLoading() {
        // The loop has no exit of its own, so it runs until its coroutine is cancelled. A value of
        // 100 resets to 0 and becomes 5, so the bar climbs 5, 10 … 100 and then wraps to 5.
        launch {
            while (true) {
                var progress = binding.progressLayout.progressBar.progress
                if (progress >= 100){
                    progress = 0
                }
                progress += 5
                binding.progressLayout.progressBar.progress = progress
                withContext(Dispatchers.Main) {
                    delay(1000)
                }
            }
        }

    }

    override fun onDestroy() {
        // Pending handler callbacks are dropped before the ad manager is released and the
        // container is emptied.
        handler.removeCallbacksAndMessages(null)
        AdManager.instance.release()
        binding.splashContainer.removeAllViews()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // The flag is read once here as "true" or "false", and every event of this request carries
        // that same string.
        val networkGuardEnabled = NetworkGuard.instance.isBlocked().toString()
        EventReporter.instance.reportEvent(this,  "enter_hot_splash")
        EventReporter.instance.reportEventWithValue(this,
            "splash_ad_request", networkGuardEnabled)

        // The map lookup gives null if the configured key has no entry.
        val unitId = AdConfig.splash.getUnitMap()[AppConfig.splash.getKey()]
        val splashAd = GMSplashAd(this, unitId)
        splashAd.setAdSplashListener(object : GMSplashAdListener {
            override fun onAdDismiss() {
                EventReporter.instance.reportEventWithValue(this@FrontActivity,
                    "splash_ad_dismiss", networkGuardEnabled)
                // The dismiss, show-fail, skip, load-timeout and load-fail paths each clear the
                // flag and finish; onAdShow and onAdClicked do neither.
                NetworkGuard.instance.setFlag(false)
                finish()
            }

            override fun onAdShow() {
                EventReporter.instance.reportEventWithValue(this@FrontActivity,
                    "hot_splash_show", networkGuardEnabled)
            }

            override fun onAdShowFail(adError: AdError) {
                EventReporter.instance.reportEventWithValue(this@FrontActivity,
                    "splash_ad_show_fail", networkGuardEnabled)
                NetworkGuard.instance.setFlag(false)
                finish()
            }

            override fun onAdClicked() {

            }

            override fun onAdSkip() {
                NetworkGuard.instance.setFlag(false)
                finish()
            }
        })
        splashAd.loadAd(SplashAdHelper.instance.getParams(this), object : GMSplashAdLoadCallback{
            override fun onAdLoadTimeout() {
                NetworkGuard.instance.setFlag(false)
                finish()
            }
            override fun onSplashAdLoadFail(adError: AdError) {
                EventReporter.instance.reportEventWithValue(this@FrontActivity,
                    "splash_ad_load_fail", "${networkGuardEnabled}-${adError.code}")
                NetworkGuard.instance.setFlag(false)
                finish()
            }

            override fun onSplashAdLoadSuccess() {
                EventReporter.instance.reportEventWithValue(this@FrontActivity,
                    "splash_ad_loaded", networkGuardEnabled)
                // The container is cleared first so that only this ad's view is shown.
                binding.splashContainer.removeAllViews()
                splashAd.showAd(binding.splashContainer)
            }

        })


    }





    /**
     * This empty override makes the back button do nothing, so the screen closes only through the
     * ad callbacks.
     */
    override fun onBackPressed() {

    }

    override fun initView() {


        // The progress animation starts when the view is set up and does not depend on the ad's
        // result.
        showProgressLoading()

        splashContainer = findViewById<FrameLayout>(R.id.splash_container)

    }

    override fun getLayoutId(): Int {

        return R.layout.activity_front_splash
    }

    override fun initListener() {



    }

    override fun initData() {
    }
}
