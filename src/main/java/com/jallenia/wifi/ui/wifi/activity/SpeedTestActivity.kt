/*
 * Runs a timed network speed test and shows the result, with a reward ad that decides when the
 * test starts. startTestSpeed pings a host in a coroutine and posts five delayed stages on
 * mHandler: start the Aria download, stop it, start the Aria upload, stop it, then show the
 * result. While a transfer runs, Aria's callbacks reach onDownloadSpeed and onUploadSpeed, which
 * keep the peak speed and its text and move the dial through speedToAngle. The finish stages print
 * the peak texts, and showResult turns the download peak into a bandwidth figure and a usage tier.
 * onDestroy cancels the posted stages, the ping process and all tasks.
 */
package com.jallenia.wifi.ui.wifi.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.task.DownloadTask
import com.arialyy.aria.core.task.UploadTask
import com.bytedance.msdk.api.reward.RewardItem
import com.csxx.wifi.R
import com.gyf.immersionbar.ImmersionBar
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ActivitySpeedTestBinding
import unnamed.SpeedTestTransfers
import unnamed.AdManager
import unnamed.AdTimeChecker
import unnamed.LastValues
import unnamed.BaseActivity
import unnamed.ClickBinder
import unnamed.ErrorLogger
import unnamed.EventReporter
import unnamed.KeyValueStore
import unnamed.NetworkGuard
import unnamed.RewardAdCallback
import unnamed.ViewHelper
import unnamed.WifiSecurityHelper
import unnamed.WifiViewModel

/**
 * 网络测速
 */
class SpeedTestActivity : BaseActivity<WifiViewModel, ActivitySpeedTestBinding>() {
    /**
     * Read from the intent. When the reward-ad time has lapsed, this makes initView start the test
     * together with a reward video instead of waiting for the start button.
     */
    private var showRewardVideo = false

    // 是否已显示结果
    private var resultShown = false
    /**
     * Kept so that runDownloadStage, the cleanup in getNetworkDelay and onDestroy can kill the
     * ping if it is still running.
     */
    private var pingProcess: Process? = null

    /**
     * Highest task.speed seen in the current run, in bytes per second. startTestSpeed resets it so
     * a rerun does not keep an old peak.
     */
    private var peakDownloadSpeed = 0L
    private var peakUploadSpeed = 0L

    /**
     * Text of the peak speed. It stays empty when no callback reported a speed above zero, and the
     * finish stages show that case as 不给力.
     */
    private var downloadSpeedText = ""
    private var uploadSpeedText = ""
    /**
     * Returned unchanged when no ping line is parsed. It keeps the last parsed value, so a later
     * failed ping shows the earlier delay.
     */
    private var pingDelay = "460ms"

    companion object {

    }

    /**
     * Runs on each resume. A BSSID that differs from the stored one resets AdManager. A ready
     * manager shows an ad only when canShowAd allows it; otherwise showAdIfReady(false) is called
     * with a callback that releases the manager. The current BSSID is stored last, so the next
     * resume compares against it.
     */
    private fun checkNetworkState() {
        if (NetworkGuard.isBlocked()) return
        val bssid = currentBssid()
        if (bssid != LastValues.lastBssid()) {
            AdManager.reset()
        }
        if (AdManager.isReady()) {
            if (AdManager.canShowAd()) {
                showAdIfReady()
            }
        } else {
            showAdIfReady(false) { AdManager.release() }
        }
        updateLastBssid(bssid)
    }

    override fun getLayoutId() = R.layout.activity_speed_test

    override fun initParams() {
        showRewardVideo = intent.getBooleanExtra("showRewardVideo", false)
        // Registering lets Aria's running-task callbacks reach onDownloadSpeed and onUploadSpeed
        // through the listener proxies. The removeAllTask(true) calls then drop any tasks left
        // from an earlier session.
        Aria.download(this).register()//注册下载任务
        Aria.upload(this).register()//注册上传任务
        Aria.download(this).removeAllTask(true)
        Aria.upload(this).removeAllTask(true)
    }

    override fun initView() {
        EventReporter.reportEvent(this, "enter_network_velocity")
        ImmersionBar.with(this).titleBar(R.id.title_bar).init()

        val ivBack = findViewById<ImageView>(R.id.iv_back)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "网络测速"
        mDataBinding.tvNetworkLabel.text = WifiSecurityHelper.getSecurityLabel()
        // This key is written by both reward listeners after a verified reward.
        val lastTestTime = KeyValueStore.get("last_speed_test_ad_time", 0L) as Long
        // A reward time inside the ad-free window starts the test at once. Otherwise it runs with
        // a reward video, or, when no video was requested, from the start button shown here.
        if (AdTimeChecker.isValid(lastTestTime)) {
            startTestSpeed()
        } else {
            if (showRewardVideo) {
                startTestSpeed()
                EventReporter.reportEvent(this, "network_velocity_ad_return")
                showRewardAd(ShowRewardListener())
            } else {
                ViewHelper.show(mDataBinding.tvStart)
            }
        }
        // The start button begins the test at once and shows the reward video alongside it. Only a
        // verified reward records the time.
        ClickBinder.bind(mDataBinding.tvStart) {
            startTestSpeed()
            EventReporter.reportEvent(this, "network_velocity_ad_return")
            showRewardAd(StartRewardListener())
        }
        ClickBinder.bind(mDataBinding.tvTest) {
            EventReporter.reportEvent(this, "network_velocity_normal_return")
            finish()
        }
        ivBack.setOnClickListener {
            onBackClick(it)
        }
    }

    class ShowRewardListener : RewardAdCallback {
        override fun onRewardVerify(rewardItem: RewardItem) {
            KeyValueStore.put("last_speed_test_ad_time", System.currentTimeMillis())
        }
    }

    class StartRewardListener : RewardAdCallback {
        override fun onRewardVerify(rewardItem: RewardItem) {
            KeyValueStore.put("last_speed_test_ad_time", System.currentTimeMillis())
        }
    }


    override fun initListener() {

    }

    override fun loadData() {
        loadAd(
            mDataBinding.flContainer,
            tag = "SpeedTestActivity_loadData"
        )
    }

    override fun onResume() {
        super.onResume()
        checkNetworkState()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posted stages are cancelled first, so none of them touches the views or starts a
        // transfer after the screen is gone.
        mHandler.removeCallbacksAndMessages(null)
        pingProcess?.destroy()
        Aria.download(this).removeAllTask(true);//停止所有下载任务,并删除已经下载的文件
        Aria.upload(this).removeAllTask(true);//停止所有上传任务
        Aria.download(this).unRegister()
        Aria.upload(this).unRegister()
    }

    /**
     * ping 网络延时值
     */
    private suspend fun getNetworkDelay(): String {
        var reader: BufferedReader? = null
        try {
            // Runs three pings on the IO dispatcher and reads their output. Any failure is logged
            // and leaves pingDelay unchanged, including the process being destroyed by
            // runDownloadStage at 3 s.
            withContext(Dispatchers.IO) {
                pingProcess = Runtime.getRuntime()
                    .exec("/system/bin/ping -c 3 www.baidu.com")
                reader = BufferedReader(InputStreamReader(pingProcess?.inputStream))
                var line: String?
                while (reader!!.readLine().also { line = it } != null) {
                    if (line?.contains("avg") == true) {
                        // For a summary line such as rtt min/avg/max/mdev =
                        // 10.123/20.456/30.789/1.234 ms, the first slash at index 20 or later
                        // follows the min value. The text from there up to the next dot is 20, so
                        // the result is 20ms.
                        val i = line?.indexOf("/", 20) ?: -1
                        pingDelay = line?.substring(i + 1, line?.indexOf(".", i) ?: -1) + "ms"
                    }
                }
            }

        } catch (e: Throwable) {
            ErrorLogger.log(e)
        } finally {
            // Closing is wrapped so that a failure to close cannot replace the returned value.
            runCatching { reader?.close() }
            pingProcess?.destroy()
        }
        return pingDelay
    }

    private fun onBackClick(v: View) {
        EventReporter.reportEvent(this, "network_velocity_normal_return")
        finish()
    }

    /**
     * 开始测速
     */
    private fun startTestSpeed() {
        // Hides the result panel and the leave button and clears earlier values, so a rerun starts
        // from a blank display.
        ViewHelper.hide(mDataBinding.llMain)
        ViewHelper.show(mDataBinding.tvTestName)
        ViewHelper.hide(mDataBinding.tvTest)
        peakDownloadSpeed = 0L
        peakUploadSpeed = 0L
        downloadSpeedText = ""
        uploadSpeedText = ""
        mDataBinding.tvDelay.text = "--"
        mDataBinding.tvDownloadSpeed.text = "--/s"
        mDataBinding.tvUploadSpeed.text = "--/s"
        mDataBinding.tvTestName.text = "正在检测网络延时"

        launch {
            // The ping runs alongside the posted stages and fills tvDelay whenever it returns.
            mDataBinding.tvDelay.text = getNetworkDelay()
        }

        // Timeline: ping 0–3 s, download 3–9 s, idle 9–11 s, upload 11–17 s, result at 18 s. All
        // stages run on mHandler so onDestroy can cancel them; a new start drops those of a run
        // still going.
        mHandler.removeCallbacksAndMessages(null)
        mHandler.postDelayed({ runDownloadStage() }, 3000)
        mHandler.postDelayed({ finishDownloadStage() }, 9000)
        mHandler.postDelayed({ runUploadStage() }, 11000)
        mHandler.postDelayed({ finishUploadStage() }, 17000)
        mHandler.postDelayed({ showFinalResult() }, 18000)
    }

    /**
     * 启动下载测速
     */
    private fun runDownloadStage() {
        // Stops a ping that is still running at 3 s so it does not overlap the download
        // measurement.
        pingProcess?.destroy()
        mDataBinding.tvTestName.text = "正在检测下载速度"
        SpeedTestTransfers.startDownload(
            this,
            "https://resource.speedapp.example/download_test",
            "download_test"
        )
    }

    /** 完成下载测速并显示下载速度 */
    private fun finishDownloadStage() {
        // Download tasks are only stopped here; removeAllTask(true) in onDestroy deletes them.
        Aria.download(this@SpeedTestActivity).stopAllTask()
        if (downloadSpeedText.isEmpty()) {
            mDataBinding.tvDownloadSpeed.text = "不给力"
        } else {
            mDataBinding.tvDownloadSpeed.text = downloadSpeedText
        }
        // Setting 0 puts the dial below the 60 degrees that speedToAngle gives even for zero
        // speed, which marks the pause between stages.
        mDataBinding.dialView.setAngle(0f)
    }

    /** 启动上传测速 */
    private fun runUploadStage() {
        mDataBinding.tvTestName.text = "正在检测上传速度"
        SpeedTestTransfers.startUpload(
            this,
            "https://api.speedapp.example/" + "/upload/testNetSpeedUpload",
            "download_test"
        )
    }

    /** 完成上传测速并显示上传速度 */
    private fun finishUploadStage() {
        // Unlike the download stage, upload tasks are removed outright here.
        Aria.upload(this).removeAllTask(true)
        if (uploadSpeedText.isEmpty()) {
            mDataBinding.tvUploadSpeed.text = "不给力"
        } else {
            mDataBinding.tvUploadSpeed.text = uploadSpeedText
        }
        mDataBinding.tvTestName.text = "检测完成"
        mDataBinding.tvTestState.text = "测速完成"
        mDataBinding.dialView.setAngle(0f)
    }

    /**
     * Runs at 18 s, one second after the upload result is shown.
     */
    private fun showFinalResult() {
        showResult()
    }

    /**
     * 速度转换为角度的计算函数
     */
    private fun speedToAngle(speed: Float): Float {
        // Maps MB/s onto 60–300 degrees in pieces, each piece starting where the previous one
        // ended. For 3 MB/s the second branch gives 140 + 1/0.6*8 ≈ 153.3. A boundary value takes
        // the earlier branch, and anything outside 0–30, negatives included, falls to 300.
        return when {
            speed in 0.0..2.0 -> 60 + speed * 40   // 0-2M/s 占60-140度

            speed in 2.0..5.0 -> 140 + (speed - 2) / 0.6f * 8  // 2-5M/s 占140-180度

            speed in 5.0..10.0 -> 180 + (speed - 5) / 1f * 8  // 5-10M/s 占180-220度

            speed in 10.0..30.0 -> 220 + (speed - 10) / 2f * 8  // 10-30M/s 占220-300度

            else -> 300f  // 最大速度限制在300度位置
        }
    }

    fun onDownloadSpeed(task: DownloadTask) {
        // Only a strictly higher speed replaces the peak and its text. The text drops the last
        // character of convertSpeed, uppercases the rest and appends s, so a value such as 1.5mb/s
        // becomes 1.5MB/s.
        if (peakDownloadSpeed < task.speed) {
            peakDownloadSpeed = task.speed
            downloadSpeedText =
                task.convertSpeed.substring(
                    0,
                    task.convertSpeed.length - 1
                ).uppercase() + "s"
        }
        // The dial follows the current speed, not the peak. For example, 3,145,728 bytes per
        // second is 3.0 MB/s, which is about 153 degrees.
        val speedInMBps = task.speed / 1024f / 1024f
        mDataBinding.dialView.setAngle(
            speedToAngle(
                speedInMBps
            )
        )
    }

    fun onUploadSpeed(task: UploadTask) {
        // Works like onDownloadSpeed but for upload tasks, and drives the same dial.
        if (peakUploadSpeed < task.speed) {
            peakUploadSpeed = task.speed
            uploadSpeedText =
                task.convertSpeed.substring(
                    0,
                    task.convertSpeed.length - 1
                ).uppercase() + "s"
        }
        val speedInMBps = task.speed / 1024f / 1024f
        mDataBinding.dialView.setAngle(
            speedToAngle(
                speedInMBps
            )
        )
    }

    /**
     * 显示测速结果
     */

    private fun showResult() {
        resultShown = true
        ViewHelper.show(mDataBinding.llMain)
        ViewHelper.show(mDataBinding.tvTest)
        mDataBinding.tvTest.text = "发现精彩生活"
        // Converts the peak from bytes per second to whole megabits. For example, 393,216 B/s is
        // 384 KB, and 384 * 8 / 1024 = 3; the result is truncated toward zero.
        val wifiBandwidth = ((peakDownloadSpeed / 1024f) * 8 / 1024f).toInt()
        // A zero or tiny peak still reports 1M, so every run gets a tier.
        val bandwidth = if (wifiBandwidth <= 0) 1 else wifiBandwidth
        mDataBinding.tvBandwidth.text = "用户相当于${bandwidth}M带宽"
        // The ranges overlap and the first match wins: 1–2 is chat, 3–4 is browsing, 5–6 is
        // gaming, and 7 or more is video.
        when (bandwidth) {
            in 0..2 -> {
                mDataBinding.tvSuitable.text = "当前网络适合聊天"
                mDataBinding.pbLevel.progress = 2
            }

            in 2..4 -> {
                mDataBinding.tvSuitable.text = "当前网络适合上网"
                mDataBinding.pbLevel.progress = 4
            }

            in 4..6 -> {
                mDataBinding.tvSuitable.text = "当前网络适合玩游戏"
                mDataBinding.pbLevel.progress = 6
            }

            else -> {
                mDataBinding.tvSuitable.text = "当前网络适合看视频"
                mDataBinding.pbLevel.progress = 8
            }
        }
    }
}
