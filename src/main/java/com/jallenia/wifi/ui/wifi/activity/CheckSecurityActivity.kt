/*
 * Runs a staged, timed Wi-Fi check screen. startChecking starts five flickering loaders and a test
 * download, then posts five delayed stages to the handler at 2 s, 3 s, 4.5 s, 6 s and 8 s, and
 * each stage finishes one row. While the download runs, Aria calls the nested proxy, which
 * forwards speed samples into maxSpeed and maxSpeedText. The signal, hardware and guard stages
 * share completedChecks with the final speed stage, which builds the result text and score from
 * it, so that stage has to run last. On resume, the five video icons and the reward ad are
 * refreshed; on destroy, pending stages, downloads and flicker are cleared.
 */
package com.jallenia.wifi.ui.wifi.activity

import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask
import com.bytedance.msdk.api.reward.RewardItem
import com.jallenia.base.data.bean.WifiGuardBean
import com.csxx.wifi.R
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import org.greenrobot.eventbus.Subscribe
import unnamed.ActivityCheckSecurityBinding
import unnamed.SpeedTestTransfers
import unnamed.AdManager
import unnamed.AdTimeChecker
import unnamed.LastValues
import unnamed.AppHolder
import unnamed.BaseActivity
import unnamed.BaseViewModel
import unnamed.EventReporter
import unnamed.KeyValueStore
import unnamed.NetworkGuard
import unnamed.WifiGuardStartEvent
import unnamed.RandomHelper
import unnamed.RewardAdCallback
import unnamed.ViewHelper
import unnamed.ViewShowHelper
import unnamed.WifiSecurityHelper

class CheckSecurityActivity : BaseActivity<BaseViewModel<*>, ActivityCheckSecurityBinding>() {
    /**
     * Stays 0 until the signal stage runs. It is then passed to SignalEnhanceActivity, so a tap
     * before that stage sends 0.
     */
    private var signalLevel = 0
    /**
     * Read from the launching intent in readIntentExtras and false when the extra is absent.
     * initView uses it to decide whether to start checking with an ad.
     */
    private var showRewardVideo = false
    /**
     * Highest task.speed seen during this screen's test download. It only ever grows.
     */
    private var maxSpeed = 0L
    /**
     * Formatted text paired with maxSpeed. It stays empty if no running update arrives, and
     * finishSpeedTest then uses the fallback text.
     */
    private var maxSpeedText = ""
    /**
     * Incremented once per run by the signal and hardware stages, and by the guard stage only when
     * no guard data is stored. finishSpeedTest reads it for the result text and the score.
     */
    private var completedChecks = 0

    /**
     * Built only when stored guard JSON first needs parsing.
     */
    private val gson by lazy {
        Gson()
    }

    /**
     * Helpers that take the activity explicitly; the handler lambdas and click listeners call them
     * with the activity they captured.
     */
    companion object {
        private fun bindingOf(activity: CheckSecurityActivity) = activity.binding

        private fun refreshClientAd(activity: CheckSecurityActivity) {
            activity.updateClientAdIcon()
        }

        /**
         * Hardware status is fixed text, so this stage always adds to completedChecks.
         */
        private fun finishHardwareCheck(activity: CheckSecurityActivity) {
            ViewShowHelper.stopFlicker(bindingOf(activity).ivFifthLoad)
            ViewHelper.hide(bindingOf(activity).ivFifthLoad)
            ViewHelper.fadeIn(bindingOf(activity).tvHardwareOptimazation)
            activity.updateHardwareAdIcon()
            bindingOf(activity).tvHardwareStatus.text = "4项待优化"
            activity.completedChecks++
        }

        private fun finishSignalCheck(activity: CheckSecurityActivity) {
            ViewShowHelper.stopFlicker(bindingOf(activity).ivFirstLoad)
            ViewHelper.hide(bindingOf(activity).ivFirstLoad)
            ViewHelper.fadeIn(bindingOf(activity).tvSignalEnhance)
            activity.updateSignalAdIcon()
            // Integer division halves the draw before 45 is added: a draw of 37 gives 18 + 45 =
            // 63. The same value is shown here and sent to SignalEnhanceActivity.
            activity.signalLevel = RandomHelper.seeded(SystemClock.elapsedRealtime()).nextInt(81) / 2 + 45
            bindingOf(activity).tvSignalStatus.text = "未增强，当前${activity.signalLevel}%"
            activity.completedChecks++
        }

        /**
         * Last stage. Removing the download tasks first means no more speed samples arrive, so the
         * text read below is final.
         */
        private fun finishSpeedTest(activity: CheckSecurityActivity) {
            Aria.download(activity).removeAllTask(true)
            ViewShowHelper.stopFlicker(bindingOf(activity).ivThirdLoad)
            ViewHelper.hide(bindingOf(activity).ivThirdLoad)
            ViewHelper.fadeIn(bindingOf(activity).tvSpeedTest)
            activity.updateSpeedTestAdIcon()
            // An empty speed text picks the fallback message for both the status row and the
            // result sentence. Otherwise the status shows the raw speed and the sentence prefixes
            // it.
            val status =
                if (activity.maxSpeedText.isEmpty()) "网速不给力" else activity.maxSpeedText
            val content = if (activity.maxSpeedText.isEmpty()) "网速不给力" else "网速为${activity.maxSpeedText}"
            if (activity.maxSpeedText.isEmpty()) {
                bindingOf(activity).tvSpeedStatus.text = "网速不给力"
            } else {
                bindingOf(activity).tvSpeedStatus.text = status
            }
            // The string resource is filled in order with the speed sentence, then the count of
            // completed checks.
            bindingOf(activity).tvCheckResult.text = String.format(
                activity.resources.getText(R.string.wifi_check_security_txt_result).toString(),
                content,
                activity.completedChecks
            )
            bindingOf(activity).checkAnimView.stopAnimation()
            // The score follows completedChecks: 2 gives 85, 3 gives 80, and 1 or any other count
            // gives 75.
            val score = when (activity.completedChecks) {
                1 -> "75"
                2 -> "85"
                3 -> "80"
                else -> "75"
            }
            bindingOf(activity).tvScore.text = score
            // The result button appears only here, after every earlier stage has been posted and
            // run.
            ViewHelper.fadeIn(bindingOf(activity).tvStart)
        }

        /**
         * Unlike the other stages, the row is updated inside the fetchClients callback, so its
         * timing depends on that helper. It never touches completedChecks, so it does not affect
         * the score.
         */
        private fun startClientCheck(activity: CheckSecurityActivity) {
            WifiSecurityHelper.fetchClients { clients ->
                ViewShowHelper.stopFlicker(bindingOf(activity).ivSecondLoad)
                ViewHelper.hide(bindingOf(activity).ivSecondLoad)
                ViewHelper.fadeIn(bindingOf(activity).tvCheckClient)
                refreshClientAd(activity)
                // The count is the size of the list passed to the callback; an empty list shows 0.
                bindingOf(activity).tvClientStatus.text = "${clients.size}台设备连接"
            }
        }

        private fun finishGuardCheck(activity: CheckSecurityActivity) {
            ViewShowHelper.stopFlicker(bindingOf(activity).ivFourthLoad)
            ViewHelper.hide(bindingOf(activity).ivFourthLoad)
            ViewHelper.fadeIn(bindingOf(activity).tvOpenGuard)
            activity.updateGuardAdIcon()
            // A missing or empty stored value both mean the guard is off, and that case counts
            // toward completedChecks.
            val guardBeanJson = KeyValueStore.get("wifi_guard_data")?.toString() ?: ""
            if (guardBeanJson.isEmpty()) {
                bindingOf(activity).tvGuardStatus.text = "未开启"
                activity.completedChecks++
            } else {
                val bean = activity.gson.fromJson(guardBeanJson, WifiGuardBean::class.java)
                // Whole days since createTime, plus one: a bean created ten minutes ago shows 1,
                // and one created 49 hours ago shows 3.
                val day = (System.currentTimeMillis() - bean.createTime) / (24 * 60 * 60 * 1000) + 1
                bindingOf(activity).tvGuardStatus.text = "${bean.ssid}已保护${day}天"
            }
        }

        /**
         * Checking starts at once and the ad is shown alongside it. The timestamp is saved only
         * when the reward is verified, and that saved time later lets initView start without an ad
         * while AdTimeChecker accepts it.
         */
        private fun onStartCheckClick(activity: CheckSecurityActivity, view: View) {
            activity.startChecking()
            activity.showRewardAd(object : RewardAdCallback {
                override fun onRewardVerify(rewardItem: RewardItem) {
                    KeyValueStore.put("last_check_security_ad_time", System.currentTimeMillis())
                }
            })
        }

        /**
         * Every sub-screen opened from this activity receives showRewardVideo = true; only this
         * one also receives the current signal level.
         */
        private fun openSignalEnhance(activity: CheckSecurityActivity, view: View) {
            val intent = Intent(activity, SignalEnhanceActivity::class.java)
            intent.putExtra("signalLevel", activity.signalLevel)
            intent.putExtra("showRewardVideo", true)
            activity.startActivity(intent)
        }

        private fun openWifiClient(activity: CheckSecurityActivity, view: View) {
            val intent = Intent(activity, WifiClientActivity::class.java)
            intent.putExtra("showRewardVideo", true)
            activity.startActivity(intent)
        }

        private fun openWifiGuard(activity: CheckSecurityActivity, view: View) {
            val intent = Intent(activity, WifiGuardActivity::class.java)
            intent.putExtra("showRewardVideo", true)
            activity.startActivity(intent)
        }

        private fun openHardwareOptimization(activity: CheckSecurityActivity, view: View) {
            val intent = Intent(activity, HardwareOptimazationActivity::class.java)
            intent.putExtra("showRewardVideo", true)
            activity.startActivity(intent)
        }

        private fun openSpeedTest(activity: CheckSecurityActivity, view: View) {
            val intent = Intent(activity, SpeedTestActivity::class.java)
            intent.putExtra("showRewardVideo", true)
            activity.startActivity(intent)
        }

        /**
         * The result button and the back arrow report the same event and close the screen.
         */
        private fun onResultClick(activity: CheckSecurityActivity, view: View) {
            EventReporter.reportEvent(activity, "safty_testing_normal_return")
            activity.finish()
        }

        private fun onBackClick(activity: CheckSecurityActivity, view: View) {
            EventReporter.reportEvent(activity, "safty_testing_normal_return")
            activity.finish()
        }
    }

    override fun isImmersive(): Boolean = true

    override fun getLayoutId(): Int = R.layout.activity_check_security

    /**
     * The check animation always starts. After that, exactly one of three branches runs: start
     * straight away, start with an ad, or wait for the start button.
     */
    override fun initView() {
        EventReporter.reportEvent(this, "enter_safty_testing")

        ImmersionBar.with(this).titleBar(R.id.title_bar).init()

        findViewById<TextView>(R.id.tv_title).setText(WifiSecurityHelper.currentSsid())

        binding.checkAnimView.startAnimation()
        // The default 0L is used when no ad has ever been rewarded here.
        val lastTime = KeyValueStore.get("last_check_security_ad_time", 0L) as Long
        // A recent reward lets checking begin with no ad shown.
        if (AdTimeChecker.isValid(lastTime)){
            startChecking()
        }else if (showRewardVideo) {
            startChecking()
            EventReporter.reportEvent(this, "safty_testing_ad_return")
            showRewardAd(object : RewardAdCallback {
                override fun onRewardVerify(rewardItem: RewardItem) {
                    KeyValueStore.put("last_check_security_ad_time", System.currentTimeMillis())
                }
            })
        } else {
            // Otherwise only the start button is shown, and its click runs onStartCheckClick.
            ViewHelper.fadeIn(binding.tvStartCheck)
        }
        // Listeners are bound in every branch, so the rows and buttons respond however checking
        // began.
        bindClickListeners()
    }

    /**
     * initView reads showRewardVideo, so this must run before it. Registering with Aria is what
     * lets the nested proxy receive task events, and removing all tasks clears any earlier test
     * download.
     */
    override fun readIntentExtras() {
        Aria.download(this).register()
        Aria.download(this).removeAllTask(true)
        showRewardVideo = intent.getBooleanExtra("showRewardVideo", false)
    }

    override fun onViewReady() {}

    override fun loadData() {
        super.loadData()
        // The string passed with the container is the label for this load request.
        loadAd(binding.adContainer, "CheckSecurityActivity_loadData")
    }

    /**
     * Removing all handler callbacks drops any stage that has not fired yet, so no stage touches
     * the binding after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        Aria.download(this).removeAllTask(true)
        Aria.download(this).unRegister()
        ViewShowHelper.stopFlicker(binding.ivFirstLoad)
        ViewShowHelper.stopFlicker(binding.ivSecondLoad)
        ViewShowHelper.stopFlicker(binding.ivThirdLoad)
        ViewShowHelper.stopFlicker(binding.ivFourthLoad)
        ViewShowHelper.stopFlicker(binding.ivFifthLoad)
    }

    /**
     * The start button is hidden and the rows are shown before anything is scheduled.
     */
    private fun startChecking() {
        ViewHelper.fadeOut(binding.tvStartCheck)
        ViewHelper.fadeIn(binding.llFunc)
        ViewShowHelper.startFlicker(binding.ivFirstLoad, 800)
        ViewShowHelper.startFlicker(binding.ivSecondLoad, 800)
        ViewShowHelper.startFlicker(binding.ivThirdLoad, 800)
        ViewShowHelper.startFlicker(binding.ivFourthLoad, 800)
        ViewShowHelper.startFlicker(binding.ivFifthLoad, 800)
        ViewHelper.fadeIn(binding.tvCheckResult)
        // Test download whose running speed feeds the speed check
        SpeedTestTransfers.startDownload(this, "https://resource.download.example/download_test", "download_test")
        // The stage delays are measured from this call. Putting the speed stage at 8000 ms gives
        // the download time to report a peak and lets the earlier stages add to completedChecks
        // first.
        scheduleSignalCheck(2000)
        scheduleClientCheck(3000)
        scheduleGuardCheck(4500)
        scheduleHardwareCheck(6000)
        scheduleSpeedTest(8000)
    }

    /**
     * Each schedule helper captures the activity and posts one companion stage with the given
     * delay; the five helpers differ only in the stage they post.
     */
    private fun scheduleSignalCheck(delayMs: Long) {
        val activity = this
        handler.postDelayed({
            finishSignalCheck(activity)
        }, delayMs)
    }

    private fun scheduleClientCheck(delayMs: Long) {
        val activity = this
        handler.postDelayed({
            startClientCheck(activity)
        }, delayMs)
    }

    private fun scheduleGuardCheck(delayMs: Long) {
        val activity = this
        handler.postDelayed({
            finishGuardCheck(activity)
        }, delayMs)
    }

    private fun scheduleHardwareCheck(delayMs: Long) {
        val activity = this
        handler.postDelayed({
            finishHardwareCheck(activity)
        }, delayMs)
    }

    private fun scheduleSpeedTest(delayMs: Long) {
        val activity = this
        handler.postDelayed({
            finishSpeedTest(activity)
        }, delayMs)
    }

    /**
     * A still-valid signal-enhance ad time removes the icon. Otherwise a video icon chosen by
     * package name is shown at the start of the row.
     */
    private fun updateSignalAdIcon() {
        val time = KeyValueStore.get("last_signal_enhance_ad_time", 0L) as Long
        if (AdTimeChecker.isValid(time)){
            this.binding.tvSignalEnhance.setCompoundDrawables(null, null, null, null)
        }else{
            val img = when(AppHolder.appContext().packageName) {
                "com.jallenia.key" -> R.drawable.icon_see_video_white
                "com.jallenia.wifi" -> R.drawable.icon_see_video_holo
                else -> R.drawable.icon_see_video_wifi
            }
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first. If getDrawable returns null, the row simply gets no icon.
            val icon = ContextCompat.getDrawable(this, img)
            icon?.let{
                it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
            }
            this.binding.tvSignalEnhance.setCompoundDrawables(icon, null, null, null)
        }
    }

    /**
     * Same pattern as the signal row, keyed by its own stored time.
     */
    private fun updateClientAdIcon() {
        val time = KeyValueStore.get("last_signal_wifi_client_time", 0L) as Long
        if (AdTimeChecker.isValid(time)){
            this.binding.tvCheckClient.setCompoundDrawables(null, null, null, null)
        }else{
            val img = when(AppHolder.appContext().packageName) {
                "com.jallenia.key" -> R.drawable.icon_see_video_white
                "com.jallenia.wifi" -> R.drawable.icon_see_video_holo
                else -> R.drawable.icon_see_video_wifi
            }
            val icon = ContextCompat.getDrawable(this, img)
            icon?.let{
                it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
            }
            this.binding.tvCheckClient.setCompoundDrawables(icon, null, null, null)
        }
    }

    /**
     * Same pattern for the guard row, using the guard ad time.
     */
    private fun updateGuardAdIcon() {
        val time = KeyValueStore.get("last_wifi_guard_ad_time", 0L) as Long
        if (AdTimeChecker.isValid(time)){
            this.binding.tvOpenGuard.setCompoundDrawables(null, null, null, null)
        }else{
            val img = when(AppHolder.appContext().packageName) {
                "com.jallenia.key" -> R.drawable.icon_see_video_white
                "com.jallenia.wifi" -> R.drawable.icon_see_video_holo
                else -> R.drawable.icon_see_video_wifi
            }
            val icon = ContextCompat.getDrawable(this, img)
            icon?.let{
                it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
            }
            this.binding.tvOpenGuard.setCompoundDrawables(icon, null, null, null)
        }
    }

    /**
     * Same pattern for the hardware row.
     */
    private fun updateHardwareAdIcon() {
        val time = KeyValueStore.get("last_hardware_opti_ad_time", 0L) as Long
        if (AdTimeChecker.isValid(time)){
            this.binding.tvHardwareOptimazation.setCompoundDrawables(null, null, null, null)
        }else{
            val img = when(AppHolder.appContext().packageName) {
                "com.jallenia.key" -> R.drawable.icon_see_video_white
                "com.jallenia.wifi" -> R.drawable.icon_see_video_holo
                else -> R.drawable.icon_see_video_wifi
            }
            val icon = ContextCompat.getDrawable(this, img)
            icon?.let{
                it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
            }
            this.binding.tvHardwareOptimazation.setCompoundDrawables(icon, null, null, null)
        }
    }

    /**
     * Same pattern for the speed row.
     */
    private fun updateSpeedTestAdIcon() {
        val time = KeyValueStore.get("last_speed_test_ad_time", 0L) as Long
        if (AdTimeChecker.isValid(time)){
            this.binding.tvSpeedTest.setCompoundDrawables(null, null, null, null)
        }else{
            val img = when(AppHolder.appContext().packageName) {
                "com.jallenia.key" -> R.drawable.icon_see_video_white
                "com.jallenia.wifi" -> R.drawable.icon_see_video_holo
                else -> R.drawable.icon_see_video_wifi
            }
            val icon = ContextCompat.getDrawable(this, img)
            icon?.let{
                it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
            }
            this.binding.tvSpeedTest.setCompoundDrawables(icon, null, null, null)
        }
    }

    private fun checkWifiConnection() {
        // When NetworkGuard blocks, no reward request is made and the stored SSID is not updated.
        if (NetworkGuard.isBlocked()) return
        val currentWifiSSID =  currentSsid()
        // A different SSID from the stored one forces the reward ad to reload before it is
        // requested.
        if ( currentWifiSSID!= LastValues.lastSsid()){
            AdManager.reset()
        }
        // A ready ad is shown directly. Otherwise the request is made without auto-show, and
        // AdManager is released once it completes.
        if (AdManager.isReady()) {
            showAdIfReady()
        } else {
            showAdIfReady(
                autoShow = false,
                onDone = { AdManager.release() }
            )
        }
        // The SSID is remembered at the end, so the next resume compares against this network.
        rememberSsid(currentWifiSSID)
    }

    /**
     * Every listener captures this activity and passes it with the clicked view to a companion
     * helper.
     */
    private fun bindClickListeners() {
        val activity = this
        binding.tvStartCheck.setOnClickListener { view -> onStartCheckClick(activity, view) }
        binding.tvSignalEnhance.setOnClickListener { view -> openSignalEnhance(activity, view) }
        binding.tvCheckClient.setOnClickListener { view -> openWifiClient(activity, view) }
        binding.tvOpenGuard.setOnClickListener { view -> openWifiGuard(activity, view) }
        binding.tvHardwareOptimazation.setOnClickListener { view -> openHardwareOptimization(activity, view) }
        binding.tvSpeedTest.setOnClickListener { view -> openSpeedTest(activity, view) }
        binding.tvStart.setOnClickListener { view -> onResultClick(activity, view) }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { view -> onBackClick(activity, view) }
    }

    /**
     * Only a higher sample replaces the stored pair: samples of 300, 900 and 500 leave 900 and its
     * text.
     */
    fun onDownloadSpeedUpdate(task: DownloadTask) {
        if (maxSpeed < task.speed) {
            maxSpeed = task.speed
            maxSpeedText = task.convertSpeed
        }
    }

    /**
     * Replaces the guard status when a guard-start event arrives, with the same day formula as the
     * guard stage. completedChecks is left unchanged.
     */
    @Subscribe
    fun onOpenWifiGuardEvent(event: WifiGuardStartEvent) {
        // The +1 counts the creation day as day one, as the check does: a bean created 36 hours ago shows 2.
        val day = (System.currentTimeMillis() - event.bean.createTime) / (24 * 60 * 60 * 1000) + 1
        binding.tvGuardStatus.text = "${event.bean.ssid}已保护${day}天"
    }

    // Binary name CheckSecurityActivity$$DownloadListenerProxy, the name Aria looks the listener up by
    class `$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {
        /**
         * Set through setListener before any task callback; a callback arriving earlier would find
         * it uninitialized.
         */
        private lateinit var obj: CheckSecurityActivity
        /**
         * The cast assumes the object given is this activity.
         */
        override fun setListener(`object`: Any?) {
            obj = `object`  as CheckSecurityActivity
        }

        /**
         * Each running update forwards the task so the peak speed is tracked.
         */
        override fun onTaskRunning(task: DownloadTask) {
            obj.onDownloadSpeedUpdate(task)
        }
    }

    /**
     * Runs on every return to the screen, so the reward ad state and all five icons follow any ad
     * time stored while the screen was away.
     */
    override fun onResume() {
        super.onResume()
        checkWifiConnection()
        updateSignalAdIcon()
        updateClientAdIcon()
        updateGuardAdIcon()
        updateHardwareAdIcon()
        updateSpeedTestAdIcon()
    }
}
