/*
 * Runs a timed WiFi signal boost screen. It shows a starting signal level, then adds to that level
 * in steps as optimization events arrive. A reward video ad may run before the boost starts. When
 * that ad closes, or when no ad is due, the boost starts, provided an SSID can be read or the user
 * confirms an error dialog. The seventh event ends the run and opens the completion screen. The
 * timestamp of the last reward sets whether the video icon and the ad are offered again.
 */
package com.jallenia.wifi.ui.wifi.activity

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.SystemClock
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bytedance.msdk.api.reward.RewardItem
import com.jallenia.base.data.bean.SignalEnhanceGroup
import com.csxx.wifi.R
import com.gyf.immersionbar.ImmersionBar
import org.greenrobot.eventbus.Subscribe
import unnamed.ActivitySignalEnhanceBinding
import unnamed.AdManager
import unnamed.LastValues
import unnamed.BaseActivity
import unnamed.EventReporter
import unnamed.KeyValueStore
import unnamed.NetworkGuard
import unnamed.RewardAdCallback
import unnamed.SignalEnhanceAdapter
import unnamed.SignalOptimizationEvent
import unnamed.UserState
import unnamed.ViewHelper
import unnamed.WifiSecurityHelper
import unnamed.WifiViewModel
import kotlin.random.Random

class SignalEnhanceActivity : BaseActivity<WifiViewModel, ActivitySignalEnhanceBinding>() {
    /**
     * Number shown as the signal percentage. It stays below 100 because updateProgress undoes any
     * step that would reach 100.
     */
    private var signalLevel = 0
    /**
     * Counts the optimization events received. Exactly seven of them end the run.
     */
    private var optimizeCount = 0
    private var showRewardVideo = false
    private val groups = mutableListOf<SignalEnhanceGroup>()
    private lateinit var adapter: SignalEnhanceAdapter

    override fun readIntentExtras() {
        signalLevel = intent.getIntExtra("signalLevel", 0)
        if(signalLevel == 0){
           // With no level passed in, nextInt(81) gives 0..80, halving gives 0..40, and adding 45
           // gives a level between 45 and 85.
           signalLevel = Random(SystemClock.elapsedRealtime()).nextInt(81)/2 + 45
        }
        showRewardVideo = intent.getBooleanExtra("showRewardVideo", false)
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter.release()
        // Drops the pending 1-second navigation to the completion screen, so it cannot start an
        // activity after this one is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        checkAdOnResume()
    }

    /**
     * Each delivered event adds 5 or 6 to the level. After startOptimization sets the level to 50,
     * seven events bring it to between 85 and 92, so the cap is never hit on that path.
     */
    @Subscribe
    fun onSignalOptimazationEvent(event: SignalOptimizationEvent) {
        optimizeCount++
        updateProgress(Random(SystemClock.elapsedRealtime()).nextInt(2) + 5)
        if (optimizeCount == 7) {
            binding.tvOptimizing.text = "优化完成"
            // The short delay leaves the completion text on screen before leaving.
            handler.postDelayed({
                navigateToCompleted()
            }, 1000)
        } else {
            binding.tvOptimizing.text = "正在优化：${event.text()}"
        }
    }

    override fun initView() {
        EventReporter.reportEvent(this, "enter_signalBoost")
        ImmersionBar.with(this).titleBar(R.id.title_bar).init()
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        
        binding.tvProgress.text = signalLevel.toString()
        // Levels of 65 or less get the low-level background, and higher levels get the green
        // colour. updateProgress uses the same threshold.
        if (signalLevel <= 65) {
            binding.signalView.setBackgroundResource(R.drawable.wifi_state_low_level_bg_shape)
        } else {
            binding.signalView.setBackgroundResource(R.color.color_14BE84)
        }
        tvTitle.text = WifiSecurityHelper.currentSsid()
        binding.signalView.playAnimation()
        
        adapter = SignalEnhanceAdapter(groups)
        binding.rvOptimization.layoutManager = LinearLayoutManager(this)
        binding.rvOptimization.adapter = adapter
        
        ivBack.setOnClickListener { onBackClick() }
        
        // When no reward has been recorded recently, the enhance button shows the video icon. A
        // caller can also ask for the ad to play as soon as the screen opens.
        if (!isRecentlyShown("last_signal_enhance_ad_time")) {
            updateRewardIcon(false)
            if (showRewardVideo) {
                showRewardAd()
            }
        }
        binding.tvEnhance.setOnClickListener { onOptimizeClick() }
    }

    override fun loadData() {
        loadGroups()
        loadAd(binding.adContainer, "SignalEnhanceActivity_loadData")
    }

    override fun isImmersive() = true

    override fun getLayoutId() = R.layout.activity_signal_enhance

    override fun initObserver() {}
    /**
     * Runs on every resume and does nothing while NetworkGuard reports a block. It passes the
     * current SSID to updateWifiName after the ad decision is made.
     */
    private fun checkAdOnResume() {
        if (!NetworkGuard.isBlocked()) {
            val currentWifiName = currentSsid()
            // The connected WiFi changed since the last check, so the ad state starts over
            if(currentWifiName != LastValues.lastWifiName()) {
                AdManager.reset()
            }
            // A ready ad is shown once AdManager.canShowAd allows it. With no ready ad, release runs
            // once the request ends.
            if (AdManager.isReady()){
                if(AdManager.canShowAd()) {
                    showAdIfReady()
                }
            }else {
                showAdIfReady(false, onDone = { AdManager.release() })
            }
            updateWifiName(currentWifiName)
        }
    }
    private fun startOptimization() {
        EventReporter.reportEvent(this, "signalBoost_click")
        ViewHelper.hide(binding.tvEnhance)
        ViewHelper.show(binding.rvOptimization)
        adapter.notifyDataSetChanged()
        ViewHelper.show(binding.tvOptimizing)
        // Resetting to 0 and adding 50 starts every run at 50, whatever level was shown before.
        signalLevel = 0
        updateProgress(50)
    }
    
    /**
     * Wraps the base class's showRewardAd with this screen's callback. It reports the return event
     * first.
     */
    private fun showRewardAd() {
        EventReporter.reportEvent(this, "signalBoost_ad_return")
        showRewardAd(object : RewardAdCallback {
            override fun onRewardVerify(rewardItem: RewardItem) {
                updateRewardIcon(true)
                // A verified reward removes the video icon and stores the time under the same key
                // that isRecentlyShown checks, so later clicks skip the ad.
                KeyValueStore.put("last_signal_enhance_ad_time", System.currentTimeMillis())
            }

            override fun onRewardedAdClosed() {
                super.onRewardedAdClosed()
                // The boost starts once the ad closes, whether or not a reward was verified.
                tryStartOptimization()
            }
        })
    }
    
    private fun loadGroups() {
        val userApps = mutableListOf<ApplicationInfo>()
        packageManager.getInstalledApplications(0).forEach {
            // The flags masked with FLAG_SYSTEM give either 0 or a positive bit, so only apps
            // without the system flag are kept.
            if ((it.flags and ApplicationInfo.FLAG_SYSTEM) <= 0) {
                userApps.add(it)
            }
        }
        
        val appGroup = SignalEnhanceGroup(
            title = "检测联网应用",
            icon = R.drawable.icon_wifi_signal_enhance_check_app,
            apps = userApps
        )
        
        val wifiOptions = listOf(
            "优化WiFi连接引擎",
            "优化无线网络多线程",
            "过滤钓鱼WiFi",
            "优化WiFi内存，减少网络丢包"
        )
        val wifiGroup = SignalEnhanceGroup(
            title = "WiFi检测",
            icon = R.drawable.icon_wifi_signal_enhance_check_wifi,
            options = wifiOptions
        )
        
        val routerOptions = listOf(
            "优化WiFi网络选择",
            "智能调整WAN模式",
            "优化Host/DNS域服务器"
        )
        val routerGroup = SignalEnhanceGroup(
            title = "网络优化",
            icon = R.drawable.icon_wifi_signal_enhance_optimazation,
            options = routerOptions
        )
        
        // Groups are added in display order: the installed-app check, then the WiFi options, then
        // the network options. This list was handed to the adapter in initView.
        groups.add(appGroup)
        groups.add(wifiGroup)
        groups.add(routerGroup)
    }

    private fun onBackClick() {
        EventReporter.reportEvent(this, "signalBoost_normal_return")
        finish()
    }

    private fun onOptimizeClick() {
        // The ad is shown only when no reward is recorded as recent and UserState allows ads.
        // Otherwise the boost starts directly.
        if (!isRecentlyShown("last_signal_enhance_ad_time") && UserState.isAdEnabled()) {
            showRewardAd()
        } else {
            tryStartOptimization()
        }
    }

    private fun navigateToCompleted() {
        Intent(this, OptimazationCompletedActivity::class.java).apply {
            putExtra("optimazationType", 0)
            startActivity(this)
        }
        // Finishing means that going back from the completion screen does not return here.
        finish()
    }

    private fun tryStartOptimization() {
        // Without a readable WiFi name, the user gets a toast and an error dialog. Confirming the
        // dialog still starts the boost.
        if (hasWifiName()) {
            startOptimization()
        } else {
            showToast("无法获取到WiFi名称，暂时无法使用此功能")
            showErrorDialog(false, object : BaseActivity.OnConfirmListener {
                override fun onConfirm() {
                    startOptimization()
                }
            })
        }
    }

    private fun updateRewardIcon(hasShown: Boolean) {
        val drawable = ContextCompat.getDrawable(this, R.drawable.icon_see_video_blue)
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to the drawable's minimum size first.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        val videoIcon = if (hasShown) null else drawable
        binding.tvEnhance.setCompoundDrawables(videoIcon, null, null, null)
    }

    private fun updateProgress(increment: Int) {
        signalLevel += increment
        // A step that would reach 100 or more is undone, and the text keeps its old value. For
        // example, 95 + 6 = 101 is reverted to 95.
        if (signalLevel < 100) {
            binding.tvProgress.text = signalLevel.toString();
        } else {
            signalLevel -= increment
        }
        
        if (signalLevel <= 65) {
            binding.signalView.setBackgroundResource(R.drawable.wifi_state_low_level_bg_shape)
        } else {
            binding.signalView.setBackgroundResource(R.color.color_14BE84)
        }
    }
}
