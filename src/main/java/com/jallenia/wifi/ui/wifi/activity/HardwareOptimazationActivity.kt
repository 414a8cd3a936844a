/*
 * Runs a timed hardware optimization animation that is gated by a rewarded ad. On open it starts
 * at once, starts together with a reward ad, or waits for the start button, depending on the
 * stored time of the last verified reward and on the showRewardVideo extra. runLoading animates
 * four items and posts delayed steps on handler, which mark each item done and finally open
 * OptimazationCompletedActivity; onDestroy clears those posts. Each resume also refreshes the ad
 * state through AdManager unless NetworkGuard reports blocked.
 */
package com.jallenia.wifi.ui.wifi.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.msdk.api.reward.RewardItem
import com.csxx.wifi.R
import com.gyf.immersionbar.ImmersionBar
import unnamed.ActivityHardwareOptimazationBinding
import unnamed.AdManager
import unnamed.AdTimeChecker
import unnamed.LastValues
import unnamed.BaseActivity
import unnamed.BaseViewModel
import unnamed.KeyValueStore
import unnamed.NetworkGuard
import unnamed.RewardAdCallback
import unnamed.ViewHelper.hide
import unnamed.ViewHelper.show
import unnamed.ViewShowHelper.startLoading
import unnamed.ViewShowHelper.stopLoading
import unnamed.setDebouncedClick

class HardwareOptimazationActivity:BaseActivity<BaseViewModel<*>, ActivityHardwareOptimazationBinding>() {

    /**
     * Set from the launching Intent's "showRewardVideo" extra, and false when the extra is absent.
     */
    private var showRewardVideo = false

    override fun getLayoutId()= R.layout.activity_hardware_optimazation

    override fun initData() {
        showRewardVideo = intent.getBooleanExtra("showRewardVideo",false)
    }

    override fun initView() {
        ImmersionBar.with(this)
            .titleBar(R.id.title_bar)
            .init()
        binding.loadingView.start();
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "硬件优化"
        // Until the first step completes, the status line names the item in tvInitialName.
        binding.tvOptimization.text = "正在优化：" + binding.tvInitialName.text
        val lastHardwareOptiAdTime = KeyValueStore.get("last_hardware_opti_ad_time", 0L) as Long
        // When AdTimeChecker.isValid accepts the stored time, the run starts at once with
        // no reward callback. A stored value of 0 means no reward has been verified yet.
        if (AdTimeChecker.isValid(lastHardwareOptiAdTime)){
            binding.tvOptimization.show()
            runLoading()
        }else{
            if (showRewardVideo){
                // The animation and the ad start together, and the stored time is updated only
                // when the reward is verified, so without a verified reward the next visit is
                // gated again.
                runLoading()
                showRewardAd(object : RewardAdCallback {
                    override fun onRewardVerify(rewardItem: RewardItem) {
                        //记录最新优化时间
                        KeyValueStore.put("last_hardware_opti_ad_time",System.currentTimeMillis())
                    }
                })
            }else{
                // When there is no valid stored time and no extra, nothing runs until the start
                // button is tapped.
                binding.tvStart.show()
            }
        }
        ivBack.setOnClickListener(::closeOnClick)
        // Tapping start follows the same path as the showRewardVideo case: it starts the animation
        // and the reward ad, and records the time only on verification.
        binding.tvStart.setDebouncedClick {
            runLoading()
            showRewardAd(object : RewardAdCallback {
                override fun onRewardVerify(rewardItem: RewardItem) {
                    //记录最新优化时间
                    KeyValueStore.put("last_hardware_opti_ad_time",System.currentTimeMillis())
                }
            })
        }
    }

    private fun runLoading() {
        binding.tvStart.hide()
        binding.tvOptimization.show()
        binding.ivFirstLoad.startLoading(800L)
        binding.ivSecondLoad.startLoading(800L)
        binding.ivThirdLoad.startLoading(800L)
        binding.ivFourthLoad.startLoading(800L)
        // With ANIMATION_DURATION at 1500 ms the four items finish at 1500, 3000, 4500 and 6000
        // ms, and the completed page opens at 7000 ms, one second after the last step.
        handler.postDelayed({ this.onFirstLoadFinished() }, ANIMATION_DURATION)
        handler.postDelayed({ this.onSecondLoadFinished() }, (ANIMATION_DURATION * 2))
        handler.postDelayed({ this.onThirdLoadFinished() }, (ANIMATION_DURATION * 3))
        handler.postDelayed({ this.onFourthLoadFinished() }, (ANIMATION_DURATION * 4))
        handler.postDelayed({ this.openCompletedPage() }, 7000L)
    }

    private fun onFirstLoadFinished() {
        binding.ivFirstLoad.stopLoading()
        binding.ivFirstLoad.setImageResource(R.drawable.icon_wifi_item_loaded_white)
        binding.tvOptimization.text = "正在优化：" + binding.tvFirstName.text
    }

    private fun onSecondLoadFinished() {
        binding.ivSecondLoad.stopLoading()
        binding.ivSecondLoad.setImageResource(R.drawable.icon_wifi_item_loaded_white)
        binding.tvOptimization.text = "正在优化：" + binding.tvSecondName.text
    }

    private fun onThirdLoadFinished() {
        binding.ivThirdLoad.stopLoading()
        binding.ivThirdLoad.setImageResource(R.drawable.icon_wifi_item_loaded_white)
        binding.tvOptimization.text = "正在优化：" + binding.tvThirdName.text
    }

    private fun onFourthLoadFinished() {
        binding.ivFourthLoad.stopLoading()
        binding.ivFourthLoad.setImageResource(R.drawable.icon_wifi_item_loaded_white)
        binding.tvOptimization.text = "优化完成"
    }

    private fun openCompletedPage() {
        val intent = Intent(this, OptimazationCompletedActivity::class.java)
        // Type 1 is the value this screen passes to the completed page, and finishing keeps back
        // navigation from returning here.
        intent.putExtra("optimazationType", 1)
        startActivity(intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.ivFirstLoad.stopLoading()
        binding.ivSecondLoad.stopLoading()
        binding.ivThirdLoad.stopLoading()
        binding.ivFourthLoad.stopLoading()
        // Removing every pending callback keeps the step handlers and openCompletedPage from
        // touching views after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun initObserver() {

    }

    override fun onResume() {
        super.onResume()
        onResumeRefreshOpti()
    }

    /**
     * This runs on every resume and does nothing when NetworkGuard.isBlocked is true. A change of
     * wifi key against LastValues.configKey resets AdManager. While AdManager has no ready video, a
     * reward ad is preloaded without showing and AdManager.release ends the request. The current
     * key is recorded last, for the next comparison.
     */
    private fun onResumeRefreshOpti() {
        if (NetworkGuard.isBlocked()){
            return
        }
        val currentWifiKey = currentSsid()
        if (currentWifiKey != LastValues.configKey()){
            AdManager.reset()
        }
        if (AdManager.isReady()){
            // A ready video is shown only when canShowAd also allows it; otherwise this resume
            // does nothing more with ads.
            if (AdManager.canShowAd()){
                showAdIfReady()
            }
        }else{
            showAdIfReady(autoShow = false,
                onDone = {
                    AdManager.release()
                })
        }
        recordConfig(currentWifiKey)
    }

    private fun closeOnClick(it: View?) {
        finish()
    }

    companion object {
        /**
         * The spacing between the four step callbacks in runLoading.
         */
        private const val ANIMATION_DURATION = 1500L
    }
}
